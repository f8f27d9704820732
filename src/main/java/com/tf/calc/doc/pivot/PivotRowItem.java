/*
 * Stores one line of a pivot axis as plain values fixed at construction.
 */
package com.tf.calc.doc.pivot;

/**
 * One line (row or column) of a pivot axis: its type (0 a data line, 13 the grand total, others
 * subtotals), how many leading levels it shares with the line before it, the item indices of its
 * other levels, and the data field it shows.
 */
public class PivotRowItem {

    private final int type;
    private final int repeatCount;
    private final int[] indices;
    private final int dataFieldIndex;

    public PivotRowItem(int type, int repeatCount, int[] indices, int dataFieldIndex) {
        this.type = type;
        this.repeatCount = repeatCount;
        // The array is kept, not copied, and getIndices returns it as it is.
        this.indices = indices;
        this.dataFieldIndex = dataFieldIndex;
    }

    public int getType() {
        return type;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /** The item indices of levels repeatCount and on. */
    public int[] getIndices() {
        return indices;
    }

    /** The item index at that level of the axis (repeatCount or more). */
    public int getIndex(int level) {
        // Shifts the axis level by repeatCount: with repeatCount 1 and indices {4, 2}, level 1
        // gives 4 and level 2 gives 2. A level below repeatCount gives a negative index and
        // throws.
        return indices[level - repeatCount];
    }

    public int getDataFieldIndex() {
        return dataFieldIndex;
    }
}
