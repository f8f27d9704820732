package com.tf.cvcalc.base.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Number helpers of the functions.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * The number rounded to 15 significant digits, as a spreadsheet shows and compares it, so that a
     * sum such as 0.1 + 0.2 + 0.7 equals 1.
     */
    public static double roundToPrecision(double d) {
        if (d == 0 || Double.isNaN(d) || Double.isInfinite(d)) {
            return d;
        }
        return new BigDecimal(d).round(new MathContext(15)).doubleValue();
    }
}
