package com.tf.cvcalc.doc;

/**
 * The cells of one sheet, as the functions read them.
 */
public interface SheetData {

    /** The value of a cell (Double, String, Boolean or ErrorValue), or null for an empty cell. */
    Object getCellValue(int row, int col);

    String getSheetName();

    // Members the statistical functions (part 1) call.

    boolean isNumber(int row, int col);
    double getNumber(int row, int col);
    boolean isBoolean(int row, int col);
    boolean getBoolean(int row, int col);
    boolean isError(int row, int col);
    boolean hasFormula(int row, int col);
    Object getCell(int row, int col);

    // Members the statistical functions (part 2) call.

    // Members the financial and date functions call.

    // Members the text functions call.

    // Members the information and logical functions call.

    // Members the lookup functions call.

    // Members the database functions call.
}
