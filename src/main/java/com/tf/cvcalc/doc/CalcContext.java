/*
 * Gives a function everything it evaluates against: the book, its sheets by index, settings,
 * formatters and parsers, defined names and the sheet bounds. Many defaults are aliases:
 * getWorkbook, getDocument and getSheets return getBook, getCellModel returns getSheet,
 * getDataSource returns getCellMatrix and getSettings returns getCalcSettings, so an
 * implementation supplies only the abstract methods. FormulaParser resolves sheet names through
 * getSheetIndex and checks positions against getMaxRow and getMaxColumn, while FormulaEvaluator
 * falls back to getCurrentSheet.
 */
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

    /** The cells of a sheet, with its used range. */
    CellMatrix getCellMatrix(int sheetIndex);

    /** The book's settings. */
    default CalcSettings getSettings() { return getCalcSettings(); }
    /**
     * The CellMatrix serves as the sheet's CellDataSource, so hasNumber and getNumber go straight
     * to the sheet.
     */
    default CellDataSource getDataSource(int sheetIndex) { return getCellMatrix(sheetIndex); }

    /** Reads dates and times written as text. */
    com.tf.cvcalc.base.format.DateParser getDateParser();

    /** The formatter that writes values with number format codes. */
    com.tf.cvcalc.base.format.NumberFormatter getNumberFormatter();

    /** The converter that reads text as a user types it into a cell. */
    com.tf.cvcalc.doc.util.ValueConverter getInputFormatter();

    /** The code of the locale the program runs in, such as "ko-KR". */
    String getLocaleCode();

    default SheetData getCellModel(int sheetIndex) { return getSheet(sheetIndex); }

    /** The book's settings, such as "String Path". */
    ConfigurationSet getConfiguration();

    /** The book's cell formats; the first is the default one. */
    java.util.List<com.tf.cvcalc.base.format.CellFormat> getCellFormats();

    /** The book's fonts, as cell formats name them by index. */
    java.util.List<com.tf.cvcalc.base.format.CalcFont> getFonts();

    CalcSettings getCalcSettings();

    /** The program's version. */
    String getVersion();

    /** The book's defined names. */
    com.tf.calc.doc.NameManager getNameManager();

    /** The index of the sheet the book shows. */
    int getCurrentSheet();

    /** The index of the sheet of that name (case-insensitive), -1 if there is none. */
    int getSheetIndex(String sheetName);

    /** The number of the last row and of the last column (1-based). */
    int getMaxRow();
    /**
     * FormulaParser accepts a 0-based column only below this value, so with 256 columns index 255
     * is the last one allowed.
     */
    int getMaxColumn();

    /** The book's sheets, which give each sheet's id. */
    default CalcBook getSheets() { return getBook(); }

    /** Reads numbers written in the book's number format. */
    com.tf.cvcalc.base.util.NumberParser getNumberParser();
}
