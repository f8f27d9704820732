/*
 * Static entry, shared by two functions, that passes both arguments, the sheet and the strict flag
 * to ArgArrays.extract and returns its result unchanged.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;

/**
 * The pair reader under the name CORREL and COVAR call.
 */
public final class PairExtractor {

    private PairExtractor() {
    }

    public static double[][] extractPairs(CalcContext context, int sheet, Object a, Object b, boolean strict)
            throws FunctionException {
        return ArgArrays.extract(context, sheet, a, b, strict);
    }
}
