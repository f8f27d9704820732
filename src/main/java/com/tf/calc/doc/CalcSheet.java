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

    // Members the database functions call.

    /** True if the cell holds a formula (a CellFormula). */
    public boolean hasFormula(int row, int col) {
        return getCellValue(row, col) instanceof com.tf.cvcalc.doc.CellFormula;
    }

    /** The formula of a formula cell, else null. */
    public com.tf.cvcalc.doc.CellFormula getFormula(int row, int col) {
        return hasFormula(row, col) ? (com.tf.cvcalc.doc.CellFormula) getCellValue(row, col) : null;
    }

    /** True if the cell holds nothing. */
    public boolean isEmptyCell(int row, int col) {
        return getCellValue(row, col) == null;
    }

    public boolean isBlankCell(int row, int col) { return isEmptyCell(row, col); }
    public boolean isBlank(int row, int col) { return isEmptyCell(row, col); }

    /** True if the cell's value (a formula cell's result) is text. */
    public boolean isTextCell(int row, int col) {
        return getCellValue(row, col, true) instanceof String;
    }

    /**
     * The value of a cell; with computed true, a formula cell gives its result (an error as an
     * ErrorValue), else its CellFormula.
     */
    public Object getCellValue(int row, int col, boolean computed) {
        Object value = getCellValue(row, col);
        if (computed && value instanceof com.tf.cvcalc.doc.CellFormula) {
            com.tf.cvcalc.doc.CellFormula f = (com.tf.cvcalc.doc.CellFormula) value;
            try {
                return new com.tf.cvcalc.doc.formula.FormulaEvaluator(book).evaluate(100, null, f.getTokens(), getSheetIndex(), f.getRow(), f.getColumn());
            } catch (com.tf.cvcalc.doc.formula.EvaluationException e) {
                return new com.tf.cvcalc.base.formula.ErrorValue(e.getErrorCode());
            }
        }
        return value;
    }

    /** The value of a cell as a number: TRUE/FALSE 1/0, empty 0, text and errors NaN. */
    public double getNumericValue(int row, int col) {
        Object value = getCellValue(row, col, true);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        return value == null ? 0 : Double.NaN;
    }

    /** The value of a cell as a formula reads it. */
    public com.tf.cvcalc.doc.util.FormulaResult getResult(int row, int col) {
        return new com.tf.cvcalc.doc.util.FormulaResult(getCellValue(row, col, true));
    }
}
