/*
 * Stores a compiled formula with its book, sheet and cell, and computes its value on demand
 * through FormulaEvaluator. Nothing is cached, so getResult and every typed getter evaluate the
 * tokens again against the cells as they are now. An evaluation error becomes an ErrorValue, and
 * the typed getters map the value to a type code, number, logical or text.
 */
package com.tf.cvcalc.doc;

import com.tf.calc.doc.CellData;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.formula.EvaluationException;
import com.tf.cvcalc.doc.formula.FormulaEvaluator;

/**
 * A formula cell of a sheet: the formula's tokens, as the parser compiled them, and the cell it
 * stands in. A sheet holds it as the cell's value; its result is computed from the tokens
 * whenever it is read.
 */
public class CellFormula implements CellData {

    private final CalcContext context;
    private final int sheet;
    private final byte[] tokens;
    private final int row;
    private final int column;

    /** The formula of cell (row, column) of the sheet of that index in the book. */
    public CellFormula(CalcContext context, int sheet, byte[] tokens, int row, int column) {
        this.context = context;
        this.sheet = sheet;
        this.tokens = tokens;
        this.row = row;
        this.column = column;
    }

    public byte[] getTokens() {
        return tokens;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /** The formula's value: a number, text or logical, or an ErrorValue; an empty cell's is 0. */
    public Object getResult() {
        try {
            // A fresh evaluator on each call; a null value, as an empty referenced cell gives,
            // becomes 0.0.
            Object result = new FormulaEvaluator(context).evaluate(100, null, tokens, sheet, row, column);
            return result == null ? Double.valueOf(0) : result;
        } catch (EvaluationException e) {
            return new ErrorValue(e.getErrorCode());
        }
    }

    /** 1 for a number, 2 for text, 3 for a logical, 4 for an error. */
    public int getResultType() {
        Object v = getResult();
        // Any Number gives 1, so the 0.0 of an empty reference counts as a number; anything that
        // is not a String or Boolean, such as an ErrorValue, gives 4.
        return v instanceof Number ? 1 : v instanceof String ? 2 : v instanceof Boolean ? 3 : 4;
    }

    public double getResultNumber() {
        Object v = getResult();
        // Text, logicals and errors all read as 0 here; use getResultType to tell them from a real
        // zero.
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public boolean getResultBoolean() {
        return Boolean.TRUE.equals(getResult());
    }

    public String getResultText() {
        Object v = getResult();
        return v instanceof String ? (String) v : "";
    }
}
