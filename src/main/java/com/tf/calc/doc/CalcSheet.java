/*
 * Stores one sheet's cells in a sparse map keyed by row and column packed into a long, with an
 * empty cell meaning no entry. Per-cell formats and pivot ranges are stored the same way,
 * alongside the cells. On top of the raw value, getCellValue(row, col, true) replaces a
 * CellFormula with its result, and the text, number and result readers all build on that. The
 * typed getters (getNumber, getBoolean) cast without checking, so callers must test the matching
 * isX method first.
 */
package com.tf.calc.doc;

import java.util.HashMap;
import java.util.Map;

import com.tf.cvcalc.doc.SheetData;

/**
 * A sheet of a CalcBook: its name and its cells.
 */
public class CalcSheet implements SheetData, PivotTable {

    private final CalcBook book;
    private final String name;
    /**
     * Only non-empty cells have entries, so memory and the last-row and last-column scans grow
     * with the number of filled cells.
     */
    private final Map<Long, Object> cells = new HashMap<Long, Object>();

    CalcSheet(CalcBook book, String name) {
        this.book = book;
        this.name = name;
    }

    private static Long key(int row, int col) {
        // The row goes in the high 32 bits and the column in the low 32. The mask stops a negative
        // column from spreading its sign bit into the row half. For example, row 2, column 1 gives
        // 8589934592 + 1 = 8589934593.
        return Long.valueOf(((long) row << 32) | (col & 0xffffffffL));
    }

    public Object getCellValue(int row, int col) {
        return cells.get(key(row, col));
    }

    /** Puts a value into a cell; null empties it. */
    public void setCellValue(int row, int col, Object value) {
        if (value == null) {
            // Removing the entry instead of storing null keeps the rule that a null from
            // getCellValue means an empty cell.
            cells.remove(key(row, col));
        } else {
            cells.put(key(row, col), value);
        }
    }

    public String getSheetName() {
        return name;
    }

    public int getSheetIndex() {
        // Gives -1 if the book does not list this sheet.
        return book.indexOf(this);
    }

    public CalcBook getBook() {
        return book;
    }

    public boolean isNumber(int row, int col) { return getCellValue(row, col) instanceof Number; }
    /**
     * Throws if the cell holds no Number (ClassCastException) or is empty (NullPointerException),
     * so call isNumber first.
     */
    public double getNumber(int row, int col) { return ((Number) getCellValue(row, col)).doubleValue(); }
    public boolean isBoolean(int row, int col) { return getCellValue(row, col) instanceof Boolean; }
    /**
     * Like getNumber, this needs isBoolean to be true first.
     */
    public boolean getBoolean(int row, int col) { return ((Boolean) getCellValue(row, col)).booleanValue(); }
    public boolean isError(int row, int col) { return getCellValue(row, col) instanceof com.tf.cvcalc.base.formula.ErrorResult; }
    public boolean isBlankCell(int row, int col) { return isEmptyCell(row, col); }
    /** True if the cell is a formula cell: its content is a CellData. */
    public boolean hasFormula(int row, int col) { return getCellValue(row, col) instanceof CellData; }
    public Object getCell(int row, int col) { return getCellValue(row, col); }

    /** The last row and column holding a value, -1 on an empty sheet. */
    public int getLastRow() {
        // Starts at -1 so that an empty sheet returns -1. Only cell values count; formats and
        // pivot ranges do not.
        long last = -1;
        for (Long k : cells.keySet()) {
            // The arithmetic shift recovers the row from the high half of the key.
            last = Math.max(last, k.longValue() >> 32);
        }
        return (int) last;
    }

    public int getLastColumn() {
        int last = -1;
        for (Long k : cells.keySet()) {
            // Casting to int keeps the low 32 bits, which is the column.
            last = Math.max(last, (int) k.longValue());
        }
        return last;
    }

    /** A sheet of this program has no protection. */
    public boolean isProtected() {
        return false;
    }

    /**
     * Kept separate from the cells, so emptying a cell leaves its format in place.
     */
    private final Map<Long, com.tf.cvcalc.base.format.CellFormat> formats = new HashMap<Long, com.tf.cvcalc.base.format.CellFormat>();
    private final com.tf.cvcalc.doc.ColumnInfo columnInfo = new com.tf.cvcalc.doc.ColumnInfo();
    private int topRow;
    /**
     * Both default to 0, so A1 is the top-left visible cell until setOrigin is called.
     */
    private int leftColumn;

    public com.tf.cvcalc.base.format.CellFormat getCellFormat(int row, int col) {
        com.tf.cvcalc.base.format.CellFormat format = formats.get(key(row, col));
        // Falls back to the book's first cell format, which is why that entry must never be
        // removed.
        return format == null ? book.getCellFormats().get(0) : format;
    }

    /** Gives a cell its own format. */
    public void setCellFormat(int row, int col, com.tf.cvcalc.base.format.CellFormat format) {
        formats.put(key(row, col), format);
    }

    public com.tf.cvcalc.doc.ColumnInfo getColumnInfo() {
        return columnInfo;
    }

    public int getTopRow() {
        return topRow;
    }

    public int getLeftColumn() {
        return leftColumn;
    }

    /** Scrolls the sheet so that (topRow, leftColumn), 0-based, is its top-left visible cell. */
    public void setOrigin(int topRow, int leftColumn) {
        this.topRow = topRow;
        this.leftColumn = leftColumn;
    }

    private final java.util.List<com.tf.calc.doc.pivot.PivotRange> pivotRanges = new java.util.ArrayList<com.tf.calc.doc.pivot.PivotRange>();

    /** Lays a pivot table out on this sheet (its cells hold its captions and values). */
    public void addPivotRange(com.tf.calc.doc.pivot.PivotRange range) {
        pivotRanges.add(range);
    }

    public com.tf.calc.doc.pivot.PivotRange findRange(int row, int col) {
        // Ranges are searched in the order they were added, so if ranges overlap, the earliest one
        // that contains the cell wins.
        for (com.tf.calc.doc.pivot.PivotRange range : pivotRanges) {
            if (range.contains(row, col)) {
                return range;
            }
        }
        return null;
    }

    public boolean isFormulaCell(int row, int col) { return hasFormula(row, col); }

    /** The computed value of a formula cell. */
    public Object getFormulaValue(int row, int col) { return getCellValue(row, col, true); }

    /** The formula of a formula cell, else null. */
    public com.tf.cvcalc.doc.CellFormula getFormula(int row, int col) {
        Object value = getCellValue(row, col);
        return value instanceof com.tf.cvcalc.doc.CellFormula ? (com.tf.cvcalc.doc.CellFormula) value : null;
    }

    /** True if the cell holds nothing. */
    public boolean isEmptyCell(int row, int col) {
        return getCellValue(row, col) == null;
    }

    public boolean isBlank(int row, int col) { return isEmptyCell(row, col); }

    /** True if the cell's value (a formula cell's result) is text. */
    public boolean isTextCell(int row, int col) {
        // Uses the computed value, so a formula cell whose result is text also counts as text.
        return getCellValue(row, col, true) instanceof String;
    }

    /**
     * The value of a cell; with computed true, a formula cell gives its result (an error as an
     * ErrorValue), else its CellFormula.
     */
    public Object getCellValue(int row, int col, boolean computed) {
        Object value = getCellValue(row, col);
        // Only when computed is true does a CellFormula give way to its result. Otherwise the
        // formula object itself is returned.
        if (computed && value instanceof com.tf.cvcalc.doc.CellFormula) {
            return ((com.tf.cvcalc.doc.CellFormula) value).getResult();
        }
        return value;
    }

    /** The value of a cell as a number: TRUE/FALSE 1/0, empty 0, text and errors NaN. */
    public double getNumericValue(int row, int col) {
        // For example, TRUE gives 1, an empty cell 0, 7 gives 7.0, and "x" or an error gives NaN.
        Object value = getCellValue(row, col, true);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        // Anything that is neither a Number nor a Boolean gives NaN, unless the cell is empty
        // (null), which gives 0.
        return value == null ? 0 : Double.NaN;
    }

    /** The value of a cell as a formula reads it. */
    public com.tf.cvcalc.doc.util.FormulaResult getResult(int row, int col) {
        return new com.tf.cvcalc.doc.util.FormulaResult(getCellValue(row, col, true));
    }
}
