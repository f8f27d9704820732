/*
 * Tells whether a result-type code from CellData.getResultType means a number; CellFormula reports
 * 1 for numbers.
 */
package com.tf.cvcalc.base.util;

/**
 * The result types of a formula cell (CellData.getResultType).
 */
public final class ValueTypes {

    private ValueTypes() {
    }

    /** True for the number types 1, 17 and 33. */
    public static boolean isNumericType(int type) {
        return type == 1 || type == 17 || type == 33;
    }
}
