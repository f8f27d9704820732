/*
 * Static entry that hands both arguments, their sheet and the strict flag to ArgArrays.extract and
 * returns its pair of number arrays as given; it keeps no state.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;

/**
 * The pair reader under the name STEYX calls.
 */
public final class ArrayPairCollector {

    private ArrayPairCollector() {
    }

    public static double[][] toDoublePairs(CalcContext context, int sheet, Object a, Object b, boolean strict)
            throws FunctionException {
        return ArgArrays.extract(context, sheet, a, b, strict);
    }
}
