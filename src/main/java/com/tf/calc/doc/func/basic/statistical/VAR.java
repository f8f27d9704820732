/*
 * Computes the sample variance in two passes: first the mean from AVERAGE, then the squared
 * deviations from it.
 */
package com.tf.calc.doc.func.basic.statistical;

import com.tf.cvcalc.base.func.FunctionException;

/**
 * The sample variance.
 */
public final class VAR {

    private VAR() {
    }

    /** The sum of squared deviations from the mean over n - 1; fewer than two values is #DIV/0!. */
    public static double variance(double[] values) throws FunctionException {
        // Checked first, so a single value gives the error rather than 0 / 0. For 1, 2, 3 the mean
        // is 2, ss is 2 and the result 2 / 2 = 1.
        if (values.length < 2) {
            throw new FunctionException((byte) 1);
        }
        double mean = AVERAGE.average(values);
        double ss = 0;
        for (double v : values) {
            ss += (v - mean) * (v - mean);
        }
        return ss / (values.length - 1);
    }

    public static double var(double[] values) throws FunctionException { return variance(values); }
}
