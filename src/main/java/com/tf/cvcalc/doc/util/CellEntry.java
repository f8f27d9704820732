/*
 * Wraps one raw cell value so that a scanner's listener can test its type and read it typed. Each
 * getter casts, so use it only on a value that passed the matching test.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.base.formula.ErrorResult;

/**
 * A cell value a scanner hands to its listener.
 */
public class CellEntry {

    protected final Object value;

    public CellEntry(Object value) {
        this.value = value;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean getBooleanValue() {
        return ((Boolean) value).booleanValue();
    }

    public boolean isText() {
        return value instanceof String;
    }

    public boolean isError() {
        return value instanceof ErrorResult;
    }

    public ErrorResult getErrorValue() {
        return (ErrorResult) value;
    }

    /**
     * Any Number subclass reads here, so an Integer and a Double both give a double.
     */
    public double getNumberValue() {
        return ((Number) value).doubleValue();
    }
}
