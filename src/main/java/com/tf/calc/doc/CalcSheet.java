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
    private final Map<Long, Object> cells = new HashMap<Long, Object>();

    CalcSheet(CalcBook book, String name) {
        this.book = book;
        this.name = name;
    }

    private static Long key(int row, int col) {
        return Long.valueOf(((long) row << 32) | (col & 0xffffffffL));
    }

    public Object getCellValue(int row, int col) {
        return cells.get(key(row, col));
    }

    /** Puts a value into a cell; null empties it. */
    public void setCellValue(int row, int col, Object value) {
        if (value == null) {
            cells.remove(key(row, col));
        } else {
            cells.put(key(row, col), value);
        }
    }

    public String getSheetName() {
        return name;
    }

    public int getSheetIndex() {
        return book.indexOf(this);
    }

    public CalcBook getBook() {
        return book;
    }

    // Members the statistical functions (part 1) call.

    // Members the statistical functions (part 2) call.

    // Members the financial and date functions call.

    // Members the text functions call.

    // Members the information and logical functions call.

    // Members the lookup functions call.

    private final java.util.List<com.tf.calc.doc.pivot.PivotRange> pivotRanges = new java.util.ArrayList<com.tf.calc.doc.pivot.PivotRange>();

    /** Lays a pivot table out on this sheet (its cells hold its captions and values). */
    public void addPivotRange(com.tf.calc.doc.pivot.PivotRange range) {
        pivotRanges.add(range);
    }

    public com.tf.calc.doc.pivot.PivotRange findRange(int row, int col) {
        for (com.tf.calc.doc.pivot.PivotRange range : pivotRanges) {
            if (range.contains(row, col)) {
                return range;
            }
        }
        return null;
    }

    /** True if the cell holds a formula; this sheet holds values only. */
    public boolean isFormulaCell(int row, int col) {
        return false;
    }

    /** The computed value of a formula cell: the value the cell holds. */
    public Object getFormulaValue(int row, int col) {
        return getCellValue(row, col);
    }

    public boolean isEmptyCell(int row, int col) {
        return getCellValue(row, col) == null;
    }

    // Members the database functions call.
}
