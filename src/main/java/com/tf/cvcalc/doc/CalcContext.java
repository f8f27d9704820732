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

    // Members the database functions call.
}
