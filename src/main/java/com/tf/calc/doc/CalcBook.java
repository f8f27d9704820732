/*
 * Holds a book's sheets in index order, along with its settings, formats, defined names and
 * helpers, and serves as the CalcContext that functions evaluate against. Most accessors that
 * return helpers (parser, formatter, converter) build a new object on each call. The option
 * objects, format lists, name manager and number parser are single instances shared by every
 * caller. A new book is registered with DocumentList and always has at least Sheet1 at index 0.
 * Sheet-level calls go through getSheet, so an index outside 0..getSheetCount()-1 fails there.
 */
package com.tf.calc.doc;

import java.util.ArrayList;
import java.util.List;

import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CalcOptions;

/**
 * A workbook: its sheets and settings. Functions are evaluated in it.
 */
public class CalcBook implements CalcContext {

    /**
     * The position in this list is the sheet index used by every other method. Sheets are only
     * ever appended, so existing indexes never shift.
     */
    private final List<CalcSheet> sheets = new ArrayList<CalcSheet>();
    private final CalcOptions options = new CalcOptions();
    /**
     * False by default, so a new book counts dates from 1900.
     */
    private boolean date1904;

    /** A book with one sheet, "Sheet1". */
    public CalcBook() {
        // Field initializers and the registering initializer block run before this line. The book
        // is therefore already listed in DocumentList while it still has no sheet.
        addSheet("Sheet1");
    }

    public CalcSheet addSheet(String name) {
        CalcSheet sheet = new CalcSheet(this, name);
        sheets.add(sheet);
        return sheet;
    }

    public CalcSheet getSheet(int sheetIndex) {
        // Relies on List.get, so an index outside the range throws IndexOutOfBoundsException
        // instead of returning null.
        return sheets.get(sheetIndex);
    }

    public int getSheetCount() {
        return sheets.size();
    }

    int indexOf(CalcSheet sheet) {
        // Returns -1 for a sheet that is not in this book. CalcSheet.getSheetIndex gets its answer
        // from here.
        return sheets.indexOf(sheet);
    }

    /** Puts a value (Double, String, Boolean or ErrorValue) into a cell, 0-based. */
    public void setCellValue(int sheet, int row, int col, Object value) {
        // Delegates to the sheet, where a null value empties the cell.
        getSheet(sheet).setCellValue(row, col, value);
    }

    public CalcBook getBook() {
        return this;
    }

    public CalcOptions getOptions() {
        return options;
    }

    /** True if the book counts dates from 1904. */
    public boolean isDate1904() {
        return date1904;
    }

    public void setDate1904(boolean date1904) {
        this.date1904 = date1904;
    }

    public com.tf.cvcalc.doc.CellMatrix getCellMatrix(int sheetIndex) {
        return new com.tf.cvcalc.doc.CellMatrix(getSheet(sheetIndex));
    }

    public com.tf.cvcalc.base.format.DateParser getDateParser() {
        return new com.tf.cvcalc.base.format.DateParser();
    }

    public boolean is1904() {
        return isDate1904();
    }

    public com.tf.cvcalc.base.format.NumberFormatter getNumberFormatter() {
        // The date system is read when the formatter is built, so a formatter obtained earlier
        // does not see a later setDate1904.
        return new com.tf.cvcalc.base.format.NumberFormatter(isDate1904());
    }

    public com.tf.cvcalc.doc.util.ValueConverter getInputFormatter() {
        return new com.tf.cvcalc.doc.util.ValueConverter(this);
    }

    public String getLocaleCode() {
        // The locale is looked up on every call and never stored in the book.
        return com.tf.common.i18n.LocaleManager.getLocale().toLanguageTag();
    }

    private final com.tf.cvcalc.doc.ConfigurationSet configuration = new com.tf.cvcalc.doc.ConfigurationSet();
    private final com.tf.cvcalc.doc.CalcSettings calcSettings = new com.tf.cvcalc.doc.CalcSettings();
    /** One general number format, one default font, one locked default cell format. */
    private final List<com.tf.cvcalc.base.format.FormatCode> numberFormats = new ArrayList<com.tf.cvcalc.base.format.FormatCode>(
            java.util.Collections.singletonList(new com.tf.cvcalc.base.format.FormatCode("General")));
    private final List<com.tf.cvcalc.base.format.CalcFont> fonts = new ArrayList<com.tf.cvcalc.base.format.CalcFont>(
            java.util.Collections.singletonList(new com.tf.cvcalc.base.format.CalcFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 10))));
    /**
     * Each list is copied into an ArrayList so that more entries can be added later. Entry 0 of
     * cellFormats is the fallback that CalcSheet.getCellFormat returns for a cell with no format
     * of its own, so it must stay.
     */
    private final List<com.tf.cvcalc.base.format.CellFormat> cellFormats = new ArrayList<com.tf.cvcalc.base.format.CellFormat>(
            java.util.Collections.singletonList(new com.tf.cvcalc.base.format.CellFormat(0, 0, true)));

    {
        // A book is open once it is created.
        com.tf.cvcalc.doc.DocumentList.getInstance().addDocument(this);
    }

    public com.tf.cvcalc.doc.ConfigurationSet getConfiguration() {
        return configuration;
    }

    public com.tf.cvcalc.doc.CalcSettings getCalcSettings() {
        return calcSettings;
    }

    /** The book's number format codes, as cell formats name them by index. */
    public List<com.tf.cvcalc.base.format.FormatCode> getNumberFormats() {
        // Returns the live list rather than a copy, so changes made by a caller change the book.
        return numberFormats;
    }

    public List<com.tf.cvcalc.base.format.CalcFont> getFonts() {
        return fonts;
    }

    public List<com.tf.cvcalc.base.format.CellFormat> getCellFormats() {
        return cellFormats;
    }

    public String getVersion() {
        return "1.0";
    }

    /** The view the book is shown in: the book answers for it. */
    public CalcBook getView() {
        return this;
    }

    private final NameManager nameManager = new NameManager();

    public NameManager getNameManager() {
        return nameManager;
    }

    /** The book shows its first sheet. */
    public int getCurrentSheet() {
        // Always 0. defineName depends on this to place book-level names relative to the first
        // sheet.
        return 0;
    }

    public int getSheetIndex(String sheetName) {
        for (int i = 0; i < sheets.size(); i++) {
            // The match is case-insensitive and the first match wins. For example, "sheet1" finds
            // "Sheet1" at index 0, and an unknown name gives -1.
            if (sheets.get(i).getSheetName().equalsIgnoreCase(sheetName)) {
                return i;
            }
        }
        return -1;
    }

    public int getMaxRow() {
        // These are fixed limits that do not depend on the sheets' contents. CalcSheet itself
        // accepts any int row or column.
        return 65536;
    }

    public int getMaxColumn() {
        return 256;
    }

    /** The id of a sheet, as a reference stores it: its index. */
    public int getSheetId(int sheetIndex) {
        return sheetIndex;
    }

    /** The parser of formula text in this book. */
    public com.tf.cvcalc.doc.formula.FormulaParser getParser() {
        return new com.tf.cvcalc.doc.formula.FormulaParser(this);
    }

    /**
     * Defines a name for the whole book (sheet -1) or for one sheet, referring to the formula
     * text (A1 style; a reference without a sheet stands on the current sheet or the name's own
     * sheet). Returns the name's index.
     */
    public int defineName(String name, int sheet, String formula) {
        // A book-level name (sheet -1) is parsed relative to the current sheet, with cell (0, 0)
        // as the base. For example, defineName("Rate", -1, "B2") stores B2 on sheet 0 and, as the
        // first name, returns 0. Defining an existing name again adds a second entry instead of
        // replacing the first, and findName then returns the earlier one.
        return nameManager.addName(name, sheet, getParser().parse(formula, sheet < 0 ? getCurrentSheet() : sheet, 0, 0, false));
    }

    /** The book manages its formulas itself: it hands out their parser. */
    public CalcBook getFormulaManager() {
        return this;
    }

    /**
     * A single parser instance shared by all callers, unlike the helpers that are built on each
     * call.
     */
    private final com.tf.cvcalc.base.util.NumberParser numberParser = new com.tf.cvcalc.base.util.NumberParser();

    public com.tf.cvcalc.base.util.NumberParser getNumberParser() {
        return numberParser;
    }
}
