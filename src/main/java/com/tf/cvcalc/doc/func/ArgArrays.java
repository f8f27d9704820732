/*
 * Takes the two arguments as flat number arrays from ArrayPairs.toPairedValues, treating NaN
 * entries as non-numbers. It then keeps only the positions where both sides hold a number.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;

/**
 * Reads two arrays as pairs of numbers, the way the two-array functions (FORECAST, CORREL, ...)
 * take their data.
 */
public final class ArgArrays {

    private ArgArrays() {
    }

    /**
     * {as, bs}: the two arguments flattened row by row, keeping only the pairs in which both
     * values are numbers. Arguments with different numbers of values are #N/A; an error value
     * throws its code.
     */
    public static double[][] extract(CalcContext context, int sheet, Object a, Object b, boolean strict)
            throws FunctionException {
        double[][] ab = ArrayPairs.toPairedValues(context, sheet, a, b, strict);
        // Two arguments with different numbers of values give #N/A.
        if (ab[0].length != ab[1].length) {
            throw new FunctionException((byte) 6);
        }
        // Compaction happens in place: n counts kept pairs and never passes i, so no unread entry
        // is overwritten. Example: as {1, NaN, 3} and bs {4, 5, NaN} keep only the pair (1, 4).
        int n = 0;
        for (int i = 0; i < ab[0].length; i++) {
            if (!Double.isNaN(ab[0][i]) && !Double.isNaN(ab[1][i])) {
                ab[0][n] = ab[0][i];
                ab[1][n++] = ab[1][i];
            }
        }
        // copyOf trims both arrays to the n kept pairs; with no pair left, both are empty.
        return new double[][] {java.util.Arrays.copyOf(ab[0], n), java.util.Arrays.copyOf(ab[1], n)};
    }

    public static double[][] getNumberPairs(CalcContext context, int sheet, Object a, Object b, boolean strict)
            throws FunctionException {
        return extract(context, sheet, a, b, strict);
    }
}
