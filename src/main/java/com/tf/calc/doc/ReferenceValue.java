/*
 * Wraps the MultiArea of a reference so it can travel as a single value.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.MultiArea;

/**
 * A reference as a value: the areas it names.
 */
public class ReferenceValue {

    private final MultiArea areas;

    public ReferenceValue(MultiArea areas) {
        this.areas = areas;
    }

    public MultiArea getMultiArea() {
        return areas;
    }

    public Object getValue() {
        return getMultiArea();
    }

    /**
     * getReference, getValue and getMultiArea all return the same MultiArea object.
     */
    public Object getReference() {
        return getValue();
    }
}
