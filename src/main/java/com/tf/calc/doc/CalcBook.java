package com.tf.calc.doc;

import java.util.ArrayList;
import java.util.List;

import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CalcOptions;

/**
 * A workbook: its sheets and settings. Functions are evaluated in it.
 */
public class CalcBook implements CalcContext {

    private final List<CalcSheet> sheets = new ArrayList<CalcSheet>();
    private final CalcOptions options = new CalcOptions();
    private boolean date1904;

    /** A book with one sheet, "Sheet1". */
    public CalcBook() {
        addSheet("Sheet1");
    }

    public CalcSheet addSheet(String name) {
        CalcSheet sheet = new CalcSheet(this, name);
        sheets.add(sheet);
        return sheet;
    }

    public CalcSheet getSheet(int sheetIndex) {
        return sheets.get(sheetIndex);
    }

    public int getSheetCount() {
        return sheets.size();
    }

    int indexOf(CalcSheet sheet) {
        return sheets.indexOf(sheet);
    }

    /** Puts a value (Double, String, Boolean or ErrorValue) into a cell, 0-based. */
    public void setCellValue(int sheet, int row, int col, Object value) {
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

    // Members the statistical functions (part 1) call.

    // Members the statistical functions (part 2) call.

    // Members the financial and date functions call.

    // Members the text functions call.

    // Members the information and logical functions call.

    // Members the lookup functions call.

    // Members the database functions call.
    private final CalcSettings settings = new CalcSettings();
    private final com.tf.cvcalc.base.format.NumberParser numberParser = new com.tf.cvcalc.base.format.NumberParser();

    public CalcSettings getSettings() {
        return settings;
    }

    public com.tf.cvcalc.base.format.NumberParser getNumberParser() {
        return numberParser;
    }
}
