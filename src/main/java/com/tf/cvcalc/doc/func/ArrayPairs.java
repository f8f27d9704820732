/*
 * Turns two function arguments into two flat number arrays. Each one is checked for an error,
 * wrapped as a one-cell matrix if it is a lone value, converted cell by cell through
 * StringValueResolver, then copied row after row into one array.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.StringValueResolver;

/**
 * Reads two arrays as pairs of numbers.
 */
public final class ArrayPairs {

    private ArrayPairs() {
    }

    /**
     * {xs, ys}: each argument flattened row by row, a cell that is no number as NaN. An error
     * argument throws its code; arrays of different sizes come back with different lengths.
     */
    public static double[][] toPairedValues(CalcContext context, int sheet, Object x, Object y, boolean strict)
            throws FunctionException {
        return new double[][] {flatten(context, sheet, x), flatten(context, sheet, y)};
    }

    private static double[] flatten(CalcContext context, int sheet, Object arg) throws FunctionException {
        if (arg instanceof ErrorResult) {
            throw new FunctionException(((ErrorResult) arg).getErrorCode());
        }
        // A lone value becomes a 1x1 matrix, so a number 5 comes back as {5.0}.
        Object[][] array = arg instanceof Object[][] ? (Object[][]) arg : new Object[][] {{arg}};
        double[][] values = StringValueResolver.toDoubleMatrix(context, sheet, array, false, false);
        // Rows are laid end to end at r times their width: a 2x3 matrix gives six slots, and row 1
        // fills slots 3 to 5.
        double[] flat = new double[values.length * values[0].length];
        for (int r = 0; r < values.length; r++) {
            System.arraycopy(values[r], 0, flat, r * values[r].length, values[r].length);
        }
        return flat;
    }
}
