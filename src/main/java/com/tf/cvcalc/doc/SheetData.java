package com.tf.cvcalc.doc;

/**
 * The cells of one sheet, as the functions read them.
 */
public interface SheetData {

    /** The value of a cell (Double, String, Boolean or ErrorValue), or null for an empty cell. */
    Object getCellValue(int row, int col);

    String getSheetName();
}
