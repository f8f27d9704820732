/*
 * Holds the value a formula reads from a cell and offers type tests with typed reads. The reads
 * cast, so each one goes with its test.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CalcContext;

/**
 * The value of a cell as a formula reads it: a number, text, a logical, an error, or null for
 * an empty cell; a formula cell gives its computed result.
 */
public class FormulaResult {

    private final Object value;

    public FormulaResult(Object value) {
        this.value = value;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public double numberValue() {
        return ((Number) value).doubleValue();
    }

    public boolean isString() {
        return value instanceof String;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean booleanValue() {
        return ((Boolean) value).booleanValue();
    }

    /** The value as a function argument holds it (text as a String). */
    public Object toValue(CalcContext context) {
        // Returns the held object itself, so a number keeps its own Number class and an empty cell
        // gives null.
        return value;
    }
}
