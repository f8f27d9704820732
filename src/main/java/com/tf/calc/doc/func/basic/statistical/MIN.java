/*
 * Scans an array once for its smallest value, and gives 0 for an empty array.
 */
package com.tf.calc.doc.func.basic.statistical;

/**
 * The smallest value.
 */
public final class MIN {

    private MIN() {
    }

    /** The smallest value; 0 for none. */
    public static double minOf(double[] values) {
        if (values.length == 0) {
            return 0;
        }
        double m = values[0];
        for (double v : values) {
            // Math.min returns NaN when either argument is NaN, so one NaN in the array makes the
            // result NaN.
            m = Math.min(m, v);
        }
        return m;
    }

    public static double min(double[] values) { return minOf(values); }
}
