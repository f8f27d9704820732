/*
 * Holds one value of a pivot field with three independent flags, all fixed at construction.
 */
package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.CalcContext;

/**
 * An item of a pivot field: one distinct value of its source column, and whether it is hidden,
 * missing from the source, or a calculated item.
 */
public class PivotItem {

    private final Object value;
    private final boolean hidden;
    private final boolean missing;
    private final boolean calculated;

    /** value: a Number, String, Boolean, or Byte (an error code). */
    public PivotItem(Object value, boolean hidden, boolean missing, boolean calculated) {
        this.value = value;
        this.hidden = hidden;
        this.missing = missing;
        this.calculated = calculated;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isMissing() {
        return missing;
    }

    public boolean isCalculated() {
        return calculated;
    }

    /** The item's value in its field. */
    public Object getValue(CalcContext context, PivotField field) {
        // The context and field are not used; the stored value is returned as given, so an error
        // item gives back its Byte.
        return value;
    }
}
