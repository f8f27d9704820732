package com.tf.cvcalc.doc;

/**
 * Writes the parts of a reference as a user reads them.
 */
public final class ReferenceFormatter {

    private ReferenceFormatter() {
    }

    /**
     * A 0-based column as reference text: in A1 style its letters ("A" for 0, "AA" for 26), after
     * a "$" unless relative; in R1C1 style "C3", or "C[-1]" counted from baseCol when relative.
     */
    public static String columnToString(int col, boolean relative, boolean r1c1, int baseCol) {
        if (r1c1) {
            return relative ? "C[" + (col - baseCol) + "]" : "C" + (col + 1);
        }
        String letters = "";
        for (int n = col + 1; n > 0; n = (n - 1) / 26) {
            letters = (char) ('A' + (n - 1) % 26) + letters;
        }
        return relative ? letters : "$" + letters;
    }
}
