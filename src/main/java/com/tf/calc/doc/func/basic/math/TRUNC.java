/*
 * Cuts a double toward zero to a given number of decimal places by way of BigDecimal.
 */
package com.tf.calc.doc.func.basic.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Truncation to a number of decimals, as TRUNC does it.
 */
public final class TRUNC {

    private TRUNC() {
    }

    /** x cut toward zero to {@code digits} decimals (left of the point when negative). */
    public static double truncate(double x, int digits) {
        // Going through Double.toString keeps the decimal as written. The double 0.29 is read as
        // 0.29, not as its binary value just below it, so truncate(0.29, 2) stays 0.29. With
        // digits -1, 123.45 becomes 120.
        return new BigDecimal(Double.toString(x)).setScale(digits, RoundingMode.DOWN).doubleValue();
    }
}
