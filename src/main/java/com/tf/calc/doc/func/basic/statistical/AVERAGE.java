/*
 * Divides a sum by a count to give the mean, and raises a FunctionException when the count is
 * zero; average sums the array through SUM first.
 */
package com.tf.calc.doc.func.basic.statistical;

import com.tf.calc.doc.func.basic.math.SUM;
import com.tf.cvcalc.base.func.FunctionException;

/**
 * The arithmetic mean.
 */
public final class AVERAGE {

    private AVERAGE() {
    }

    /** sum / count; no values is #DIV/0!. */
    public static double averageOf(double sum, int count) throws FunctionException {
        // Checked before dividing, because sum / 0 on a double would give Infinity or NaN instead
        // of the error.
        if (count == 0) {
            throw new FunctionException((byte) 1);
        }
        return sum / count;
    }

    public static double average(double[] values) throws FunctionException {
        return averageOf(SUM.sum(values), values.length);
    }
}
