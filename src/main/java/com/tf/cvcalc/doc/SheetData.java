/*
 * Describes how functions read one sheet: raw or computed cell values, typed tests and getters,
 * formats, protection and the visible corner; all positions are 0-based.
 */
package com.tf.cvcalc.doc;

/**
 * The cells of one sheet, as the functions read them.
 */
public interface SheetData {

    /** The value of a cell (Double, String, Boolean or ErrorValue), or null for an empty cell. */
    Object getCellValue(int row, int col);

    /** The value of a cell; with computed true, a formula cell gives its result, else its CellFormula. */
    Object getCellValue(int row, int col, boolean computed);

    String getSheetName();

    boolean isNumber(int row, int col);
    /**
     * Check isNumber first; what this returns for other cells is left to the implementation.
     */
    double getNumber(int row, int col);
    boolean isBoolean(int row, int col);
    boolean getBoolean(int row, int col);
    boolean isError(int row, int col);
    boolean hasFormula(int row, int col);
    Object getCell(int row, int col);

    /** True if the sheet is protected. */
    boolean isProtected();

    /** The format of a cell: its own if it was given one, else the book's default format. */
    com.tf.cvcalc.base.format.CellFormat getCellFormat(int row, int col);

    com.tf.calc.doc.CalcBook getBook();

    /** True if the cell holds nothing. */
    boolean isEmptyCell(int row, int col);

    /** True if the cell holds a blank value. */
    boolean isBlankCell(int row, int col);

    /** True if the cell holds text. */
    boolean isTextCell(int row, int col);

    /**
     * The widths of this sheet's columns, with unset columns at ColumnInfo.DEFAULT_WIDTH.
     */
    ColumnInfo getColumnInfo();

    /** The top row and left column of the sheet's visible part, 0-based. */
    int getTopRow();

    int getLeftColumn();
}
