/*
 * Wraps a cell's raw value and reports one of five type codes, with a typed getter for each code
 * other than empty.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.doc.CalcContext;

/**
 * The value of a cell with its type: 0 empty, 1 a number, 2 text, 3 a logical, 4 an error.
 */
public class CellValue {

    private final Object value;

    /** value: a Number, String, Boolean, ErrorResult, or null for an empty cell. */
    public CellValue(Object value) {
        this.value = value;
    }

    /**
     * The tests run in a fixed order. Any Number subclass counts as 1, and null or an object of no
     * listed class falls through to 0.
     */
    public int getType() {
        if (value instanceof Number) {
            return 1;
        }
        if (value instanceof String) {
            return 2;
        }
        if (value instanceof Boolean) {
            return 3;
        }
        return value instanceof ErrorResult ? 4 : 0;
    }

    public double getNumber() {
        return ((Number) value).doubleValue();
    }

    /**
     * Only casts, so call it when getType is 2.
     */
    public String getString(CalcContext context) {
        return (String) value;
    }

    public boolean getBoolean() {
        return ((Boolean) value).booleanValue();
    }

    /**
     * Casts to ErrorResult, so it is valid only when getType is 4.
     */
    public byte getErrorCode() {
        return ((ErrorResult) value).getErrorCode();
    }
}
