/*
 * Rounds a double in decimal, the way a spreadsheet shows it, for use by other rounding functions.
 */
package com.tf.calc.doc.func.basic.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.tf.cvcalc.base.func.FunctionException;

/**
 * The spreadsheet's ROUND, for the functions that round.
 */
public final class ROUND {

    private ROUND() {
    }

    /**
     * The number rounded half away from zero to {@code digits} decimals (left of the point when
     * digits is negative), at the decimal digit of the number as written; #NUM! if it is not finite.
     */
    public static double round(double x, int digits) throws FunctionException {
        if (Double.isNaN(x) || Double.isInfinite(x)) {
            throw new FunctionException((byte) 5);
        }
        // Double.toString gives the shortest decimal that represents x, so 2.675 becomes 2.68
        // instead of 2.67. HALF_UP rounds away from zero, so −2.5 becomes −3. With digits −1,
        // 1234.5 becomes 1230.
        return new BigDecimal(Double.toString(x)).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
