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
            return "R" + (rowRelative ? offset(row - baseRow) : String.valueOf(row + 1))
                    + "C" + (colRelative ? offset(col - baseCol) : String.valueOf(col + 1));
        }
        StringBuilder letters = new StringBuilder();
        for (int c = col + 1; c > 0; c = (c - 1) / 26) {
            letters.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return (colRelative ? "" : "$") + letters + (rowRelative ? "" : "$") + (row + 1);
    }

    private static String offset(int d) {
        return d == 0 ? "" : "[" + d + "]";
    }
}
