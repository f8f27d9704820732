/*
 * Scans an array once for its largest value, and gives 0 for an empty array.
 */
package com.tf.calc.doc.func.basic.statistical;

/**
 * The largest value.
 */
public final class MAX {

    private MAX() {
    }

    /** The largest value; 0 for none. */
    public static double maxOf(double[] values) {
        if (values.length == 0) {
            return 0;
        }
        double m = values[0];
        for (double v : values) {
            // Math.max returns NaN when either argument is NaN, so one NaN in the array makes the
            // result NaN.
            m = Math.max(m, v);
        }
        return m;
    }

    public static double max(double[] values) { return maxOf(values); }
}
