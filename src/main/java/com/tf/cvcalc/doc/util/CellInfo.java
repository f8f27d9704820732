/*
 * Sorts one cell's content into the cases COUNTBLANK needs: empty (null), the empty text, a
 * formula cell (CellData) with its result type, or a plain value read as text.
 */
package com.tf.cvcalc.doc.util;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CellData;

/**
 * What a cell holds, as COUNTBLANK looks at it.
 */
public class CellInfo {

    private final Object value;

    /** A cell's content: a value, a formula cell (CellData), or null when empty. */
    public CellInfo(Object value) {
        this.value = value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    /** True for a cell holding the empty text. */
    public boolean isBlank() {
        // This is separate from isEmpty: a cell holding "" is blank but not empty, and null is
        // empty but not blank.
        return "".equals(value);
    }

    public boolean isFormula() {
        return value instanceof CellData;
    }

    /** The type of a formula cell's result: 1 a number, 2 text, 3 a logical (CellData). */
    public short getFormulaResultType() {
        // Casts, so it throws ClassCastException unless isFormula is true.
        return (short) ((CellData) value).getResultType();
    }

    /** The text the cell holds or its formula gives. */
    public String getStringValue(CalcBook book) {
        // A plain value becomes text through String.valueOf, so 2.0 reads as "2.0".
        return isFormula() ? ((CellData) value).getResultText() : String.valueOf(value);
    }
}
