/*
 * Turns a row of values into a double array, either all-or-nothing or keeping only the numbers.
 */
package com.tf.calc.doc.func;

/**
 * Turns a row of values into numbers.
 */
public final class ValueConverter {

    private ValueConverter() {
    }

    /** The numbers of the row, or null if a value is no number. */
    public static double[] toDoubleArray(Object[] row) {
        double[] d = new double[row.length];
        for (int i = 0; i < row.length; i++) {
            if (!(row[i] instanceof Number)) {
                // A single non-number rejects the whole row. For example, {1, "x"} gives null,
                // while an empty row gives an empty array.
                return null;
            }
            d[i] = ((Number) row[i]).doubleValue();
        }
        return d;
    }

    /** The numbers of the row, other values left out. */
    public static double[] toNumericArray(Object[] row) {
        double[] d = new double[row.length];
        int n = 0;
        for (Object v : row) {
            if (v instanceof Number) {
                d[n++] = ((Number) v).doubleValue();
            }
        }
        // Trims the array to the numbers found. For example, {1, "x", TRUE, 3} gives {1, 3},
        // because a Boolean is not a Number.
        return java.util.Arrays.copyOf(d, n);
    }
}
