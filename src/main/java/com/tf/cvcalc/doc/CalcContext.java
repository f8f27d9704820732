package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcBook;

/**
 * What a function is evaluated in: the book and its sheets. CalcBook implements it.
 */
public interface CalcContext {

    SheetData getSheet(int sheetIndex);

    CalcBook getBook();

    CalcOptions getOptions();

    default CalcBook getWorkbook() { return getBook(); }
    default CalcBook getDocument() { return getBook(); }

    // Members the statistical functions (part 1) call.

    /** The cells of a sheet, with its used range. */
    CellMatrix getCellMatrix(int sheetIndex);

    /** The book's settings; a context without its own has the default ones. */
    default com.tf.calc.doc.CalcSettings getSettings() { return new com.tf.calc.doc.CalcSettings(); }
    default CellDataSource getDataSource(int sheetIndex) { return getCellMatrix(sheetIndex); }

    // Members the statistical functions (part 2) call.

    // Members the financial and date functions call.

    // Members the text functions call.

    // Members the information and logical functions call.

    // Members the lookup functions call.

    /** The book's defined names. */
    com.tf.calc.doc.NameManager getNameManager();

    /** The index of the sheet the book shows. */
    int getCurrentSheet();

    /** The index of the sheet of that name (case-insensitive), -1 if there is none. */
    int getSheetIndex(String sheetName);

    /** The number of the last row and of the last column (1-based). */
    int getMaxRow();
    int getMaxColumn();

    /** The book's sheets, which give each sheet's id. */
    default CalcBook getSheets() { return getBook(); }

    // Members the database functions call.

    /** Reads numbers written in the book's number format. */
    com.tf.cvcalc.base.format.NumberParser getNumberParser();
}
