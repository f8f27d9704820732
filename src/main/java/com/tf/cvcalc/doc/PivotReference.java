/*
 * Adds a span of sheets to a CellArea, so a reference carries the sheets it stands on.
 * FormulaEvaluator builds one for each REF token, with both sheets the same, and MultiArea reads
 * the sheet indexes. The many short getters are aliases of getSheetIndex and getEndSheetIndex.
 */
package com.tf.cvcalc.doc;

/**
 * A reference that names its sheet: a CellArea on the sheets firstSheet to lastSheet (indexes).
 */
public class PivotReference extends CellArea {

    private final int firstSheet;
    private final int lastSheet;

    public PivotReference(int firstSheet, int lastSheet, int firstRow, int firstCol, int lastRow, int lastCol) {
        super(firstRow, firstCol, lastRow, lastCol);
        this.firstSheet = firstSheet;
        this.lastSheet = lastSheet;
    }

    public int getSheetIndex() {
        return firstSheet;
    }

    public int getEndSheetIndex() {
        return lastSheet;
    }

    public int getSheet() { return getSheetIndex(); }
    public int getFirstSheet() { return getSheetIndex(); }
    public int getLastSheet() { return getEndSheetIndex(); }
    public int getStartSheet() { return getSheetIndex(); }
    public int getEndSheet() { return getEndSheetIndex(); }
    public int getStartIndex() { return getSheetIndex(); }
    public int getEndIndex() { return getEndSheetIndex(); }

    /** The sheet the reference names (its first sheet). */
    public int getSheetRef() { return getSheetIndex(); }

    /** True if the reference is one cell. */
    public boolean isCellReference() {
        // Uses the absolute counts, so a one-cell area is found whichever way its corners are
        // stored.
        return getRowCount() == 1 && getColumnCount() == 1;
    }

    /** A reference to the area on the sheet of that id (a sheet's id is its index). */
    public PivotReference(short sheetId, CellArea area) {
        // The short id widens to int and fills both sheet fields, so the reference spans that one
        // sheet.
        this(sheetId, sheetId, area.getFirstRow(), area.getFirstColumn(), area.getLastRow(), area.getLastColumn());
    }

    /**
     * Gives the stored first sheet whatever the context.
     */
    public int getSheetIndex(CalcContext context) { return getSheetIndex(); }
}
