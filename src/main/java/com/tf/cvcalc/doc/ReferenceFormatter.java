/*
 * Turns 0-based row and column positions into A1 or R1C1 reference text; formatReference uses
 * columnToString for the A1 column part.
 */
package com.tf.cvcalc.doc;

/**
 * Writes cell references as a user reads them.
 */
public final class ReferenceFormatter {

    private ReferenceFormatter() {
    }

    /**
     * The reference to the cell (row, col), 0-based. In the A1 style a row or column that is not
     * relative gets a "$" ("$C$5"); in the R1C1 style a relative row or column is written as its
     * offset from (baseRow, baseCol) ("R[1]C[-2]"), an absolute one as its number ("R5C3").
     */
    public static String formatReference(int row, int col, boolean rowRelative, boolean colRelative,
                                         boolean r1c1, int baseRow, int baseCol) {
        if (r1c1) {
            // A zero offset writes no brackets, so the formula's own cell is "RC", and a row one
            // below base is "R[1]".
            return "R" + (rowRelative ? offset(row - baseRow) : String.valueOf(row + 1))
                    + "C" + (colRelative ? offset(col - baseCol) : String.valueOf(col + 1));
        }
        // The column's own "$" comes from columnToString, called with r1c1 false so that only
        // letters are written.
        return columnToString(col, colRelative, false, baseCol) + (rowRelative ? "" : "$") + (row + 1);
    }

    private static String offset(int d) {
        return d == 0 ? "" : "[" + d + "]";
    }

    /**
     * A 0-based column as reference text: in A1 style its letters ("A" for 0, "AA" for 26), after
     * a "$" unless relative; in R1C1 style "C3", or "C[-1]" counted from baseCol when relative.
     */
    public static String columnToString(int col, boolean relative, boolean r1c1, int baseCol) {
        if (r1c1) {
            // A relative column writes brackets even for a zero offset ("C[0]"), where
            // formatReference writes a bare "C".
            return relative ? "C[" + (col - baseCol) + "]" : "C" + (col + 1);
        }
        String letters = "";
        // Counts in base 26 with digits from 1: col 27 gives n 28, letter 'B', then n 1, letter
        // 'A', so "AB"; a negative col gives no letters.
        for (int n = col + 1; n > 0; n = (n - 1) / 26) {
            letters = (char) ('A' + (n - 1) % 26) + letters;
        }
        return relative ? letters : "$" + letters;
    }
}
