/*
 * Gathers one laid-out pivot table into a single holder: its cell areas, fields, axes, data fields
 * and option flags, all fixed at construction. getLocation and getOptions both hand back this same
 * object, so one instance answers every kind of query. contains tests a cell against the whole
 * table area, while getDataArea gives the value area within it.
 */
package com.tf.calc.doc.pivot;

import java.util.List;

import com.tf.cvcalc.doc.CellArea;

/**
 * A pivot table laid out on a sheet: the area it covers, its value area (grand totals in the last
 * row and column), its fields, its row and column axes, its data fields and where their list
 * sits, and which grand totals it shows. It is its own location and options.
 */
public class PivotRange {

    /**
     * The whole table, labels included; contains tests against this area.
     */
    private final CellArea area;
    private final CellArea dataArea;
    /**
     * Indexed by the field indices PivotAxis gives. getField(-2) throws IndexOutOfBoundsException,
     * so the -2 that stands for the data fields must be handled before calling it.
     */
    private final List<PivotField> fields;
    private final PivotAxis rowAxis;
    private final PivotAxis columnAxis;
    private final PivotFieldDefs dataFields;
    private final int dataDirection;
    private final boolean rowGrandTotals;
    private final boolean columnGrandTotals;

    /**
     * dataDirection: 1 the data fields' list runs down the rows, 2 across the columns.
     * rowGrandTotals: the right total column is shown; columnGrandTotals: the bottom total row.
     */
    public PivotRange(CellArea area, CellArea dataArea, List<PivotField> fields, PivotAxis rowAxis,
                      PivotAxis columnAxis, PivotFieldDefs dataFields, int dataDirection,
                      boolean rowGrandTotals, boolean columnGrandTotals) {
        this.area = area;
        this.dataArea = dataArea;
        this.fields = fields;
        this.rowAxis = rowAxis;
        this.columnAxis = columnAxis;
        this.dataFields = dataFields;
        this.dataDirection = dataDirection;
        this.rowGrandTotals = rowGrandTotals;
        this.columnGrandTotals = columnGrandTotals;
    }

    /** True if the cell lies inside the table. */
    public boolean contains(int row, int col) {
        // Bounds are inclusive on all four sides: for rows 2 to 10 and columns 1 to 4, row 10,
        // column 4 is inside and row 11 is not.
        return row >= area.getFirstRow() && row <= area.getLastRow()
                && col >= area.getFirstColumn() && col <= area.getLastColumn();
    }

    /**
     * The same object, not a copy, so the location view and the table are one.
     */
    public PivotRange getLocation() {
        return this;
    }

    public PivotRange getOptions() {
        return this;
    }

    public CellArea getDataArea() {
        return dataArea;
    }

    public boolean showsRowGrandTotals() {
        return rowGrandTotals;
    }

    public boolean showsColumnGrandTotals() {
        return columnGrandTotals;
    }

    public PivotField getField(int fieldIndex) {
        return fields.get(fieldIndex);
    }

    public PivotAxis getRowAxis() {
        return rowAxis;
    }

    public PivotAxis getColumnAxis() {
        return columnAxis;
    }

    public PivotFieldDefs getDataFields() {
        return dataFields;
    }

    public int getDataDirection() {
        return dataDirection;
    }
}
