/*
 * Sorts a double array ascending, in place, through Statistics.quickSortRange over the whole index
 * range.
 */
package com.tf.calc.doc.func.standard.statistical;

/**
 * Sorting for the statistical functions.
 */
public class QSORT {

    /** The values sorted ascending, in place. */
    public static double[] sort(double[] values) {
        return Statistics.quickSortRange(0, values.length - 1, values);
    }
}
