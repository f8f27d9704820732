/*
 * Rounds a double to 15 significant digits through BigDecimal.
 */
package com.tf.cvcalc.base.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Number helpers.
 */
public final class NumericUtils {

    private NumericUtils() {
    }

    /** The number rounded to 15 significant digits, as a spreadsheet keeps it. */
    public static double round(double d) {
        // BigDecimal rejects NaN and infinities, so they pass through unchanged; returning zero
        // here also keeps the sign of -0.0.
        if (d == 0 || Double.isNaN(d) || Double.isInfinite(d)) {
            return d;
        }
        // new BigDecimal(d) takes the exact binary value, 0.30000000000000004 for 0.1+0.2, and
        // MathContext(15) rounds it half-up to 0.300000000000000, which converts back to 0.3.
        return new BigDecimal(d).round(new MathContext(15)).doubleValue();
    }
}
