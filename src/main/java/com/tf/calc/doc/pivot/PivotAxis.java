/*
 * Holds one axis of a pivot table as a direction code, its ordered field indices and its ordered
 * lines, storing only what it is given.
 */
package com.tf.calc.doc.pivot;

import java.util.List;

/**
 * The row or column axis of a pivot table: the fields on it, outermost first (-2 stands for the
 * list of data fields), and its lines in order.
 */
public class PivotAxis {

    private final int direction;
    /**
     * Both lists are kept and returned as given, not copied, so changes made through the getters
     * alter the axis.
     */
    private final List<Integer> fieldIndices;
    private final List<PivotRowItem> items;

    /** direction: 1 the row axis, 2 the column axis. */
    public PivotAxis(int direction, List<Integer> fieldIndices, List<PivotRowItem> items) {
        this.direction = direction;
        this.fieldIndices = fieldIndices;
        this.items = items;
    }

    public int getDirection() {
        return direction;
    }

    public int getFieldCount() {
        return fieldIndices.size();
    }

    /** The pivot field index at that position of the axis; -2 for the data fields. */
    public Integer getFieldIndex(int pos) {
        // pos runs from 0 (outermost) to getFieldCount() - 1.
        return fieldIndices.get(pos);
    }

    public List<Integer> getFieldIndexList() {
        return fieldIndices;
    }

    /** The lines of the axis, one per row (or column) of the data area. */
    public List<PivotRowItem> getItems() {
        return items;
    }
}
