/*
 * Takes the square root of VAR's sample variance; the error VAR raises for fewer than two values
 * passes through unchanged.
 */
package com.tf.calc.doc.func.basic.statistical;

import com.tf.cvcalc.base.func.FunctionException;

/**
 * The sample standard deviation.
 */
public final class STDEV {

    private STDEV() {
    }

    /** The square root of the sample variance; fewer than two values is #DIV/0!. */
    public static double stdev(double[] values) throws FunctionException {
        return Math.sqrt(VAR.variance(values));
    }
}
