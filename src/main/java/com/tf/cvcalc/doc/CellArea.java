/*
 * Describes a rectangle by two corners that may be stored in either order; the counts use absolute
 * differences and normalize() reorders the corners in place. The three area methods split the area
 * against a CellMatrix's used range into the inner part, the full-height columns to its right and
 * the rows below the inner part. Together these cover the area without overlap.
 */
package com.tf.cvcalc.doc;

/**
 * A rectangular reference on the calling sheet: rows and columns 0-based and inclusive.
 */
public class CellArea {

    protected int firstRow;
    protected int firstCol;
    protected int lastRow;
    protected int lastCol;

    public CellArea(int firstRow, int firstCol, int lastRow, int lastCol) {
        this.firstRow = firstRow;
        this.firstCol = firstCol;
        this.lastRow = lastRow;
        this.lastCol = lastCol;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getFirstColumn() {
        return firstCol;
    }

    public int getLastRow() {
        return lastRow;
    }

    public int getLastColumn() {
        return lastCol;
    }

    public int getRowCount() {
        // The absolute value makes a reversed area count right: rows 5 down to 2 give 4.
        return Math.abs(lastRow - firstRow) + 1;
    }

    public int getColumnCount() {
        return Math.abs(lastCol - firstCol) + 1;
    }

    /** Puts the first row and column before the last ones. */
    public void normalize() {
        // The minimums are taken before any field changes, since the next lines overwrite lastRow
        // and lastCol.
        int r = Math.min(firstRow, lastRow), c = Math.min(firstCol, lastCol);
        lastRow = Math.max(firstRow, lastRow);
        lastCol = Math.max(firstCol, lastCol);
        firstRow = r;
        firstCol = c;
    }

    public int getRow() { return getFirstRow(); }
    public int getColumn() { return getFirstColumn(); }
    public int getCol() { return getFirstColumn(); }
    public int getFirstCol() { return getFirstColumn(); }
    public int getLastCol() { return getLastColumn(); }
    public int getStartRow() { return getFirstRow(); }
    public int getEndRow() { return getLastRow(); }
    public int getStartCol() { return getFirstColumn(); }
    public int getEndCol() { return getLastColumn(); }

    public String toString() {
        return "R" + (firstRow + 1) + "C" + (firstCol + 1) + ":R" + (lastRow + 1) + "C" + (lastCol + 1);
    }

    /** The columns of this area right of the matrix's used range, or null. */
    public CellArea getOuterColumnArea(CellMatrix matrix) {
        CellArea a = normalized();
        // With area columns 0..4 and last used column 2 this gives columns 3..4; on an empty sheet
        // (last column -1) it is the whole area.
        int c = Math.max(a.firstCol, matrix.getLastColumn() + 1);
        return c > a.lastCol ? null : new CellArea(a.firstRow, c, a.lastRow, a.lastCol);
    }

    /** The part of this area inside the matrix's used range, or null. */
    public CellArea getInnerArea(CellMatrix matrix) {
        CellArea a = normalized();
        int r = Math.min(a.lastRow, matrix.getLastRow()), c = Math.min(a.lastCol, matrix.getLastColumn());
        // With area rows 0..9, columns 0..4 and a used range up to row 5, column 2, this gives
        // rows 0..5, columns 0..2; an empty sheet gives null.
        return r < a.firstRow || c < a.firstCol ? null : new CellArea(a.firstRow, a.firstCol, r, c);
    }

    /** The rows of this area below the matrix's used range, left of the outer columns, or null. */
    public CellArea getOuterRowArea(CellMatrix matrix) {
        CellArea a = normalized();
        int r = Math.max(a.firstRow, matrix.getLastRow() + 1), c = Math.min(a.lastCol, matrix.getLastColumn());
        // Limiting the columns to the used range keeps this apart from getOuterColumnArea: the
        // same example gives rows 6..9, columns 0..2.
        return r > a.lastRow || c < a.firstCol ? null : new CellArea(r, a.firstCol, a.lastRow, c);
    }

    private CellArea normalized() {
        // A copy, so the receiver stays as given; the copy is a plain CellArea, so a
        // PivotReference's sheets are not carried into the results.
        CellArea a = new CellArea(firstRow, firstCol, lastRow, lastCol);
        a.normalize();
        return a;
    }
}
