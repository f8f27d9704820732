/*
 * Static entry that forwards both arguments, their sheet and the strict flag to ArgArrays.extract
 * and returns its pair of arrays unchanged.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;

/**
 * The pair reader under the name INTERCEPT calls.
 */
public final class MatrixPairs {

    private MatrixPairs() {
    }

    public static double[][] extractPair(CalcContext context, int sheet, Object a, Object b, boolean strict)
            throws FunctionException {
        return ArgArrays.extract(context, sheet, a, b, strict);
    }
}
