package com.tf.cvcalc.doc;

/**
 * The cells of one sheet, as the functions read them.
 */
public interface SheetData {

    /** The value of a cell (Double, String, Boolean or ErrorValue), or null for an empty cell. */
    Object getCellValue(int row, int col);

    String getSheetName();

    // Members the statistical functions (part 1) call.

    // Members the statistical functions (part 2) call.

    // Members the financial and date functions call.

    // Members the text functions call.
    /** True if the sheet is protected. */
    boolean isProtected();

    // Members the information and logical functions call.

    // Members the lookup functions call.

    // Members the database functions call.
}
