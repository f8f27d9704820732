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
}
