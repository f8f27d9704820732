/*
 * Adds an array of doubles left to right for the statistical functions.
 */
package com.tf.calc.doc.func.basic.math;

/**
 * The sum the statistical functions build on.
 */
public final class SUM {

    private SUM() {
    }

    /** The sum of the values; 0 for none. */
    public static double sum(double[] values) {
        double s = 0;
        for (double v : values) {
            // No values are skipped, so one NaN makes the whole sum NaN. For example, {1, NaN}
            // gives NaN.
            s += v;
        }
        return s;
    }
}
