/*
 * Forwards both methods to NumericUtils.round, so normalize and round are two names for one
 * 15-significant-digit rounding.
 */
package com.tf.cvcalc.base.util;

/**
 * Number helpers under the names LINEST calls.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    public static double normalize(double d) { return NumericUtils.round(d); }

    /** The number at the 15 significant digits a spreadsheet keeps, so 0.1+0.2 gives 0.3. */
    public static double round(double v) { return NumericUtils.round(v); }
}
