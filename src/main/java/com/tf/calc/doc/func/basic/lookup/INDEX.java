/*
 * Reads an area's values and wraps each one as a CellValue for callers that index into the result.
 */
package com.tf.calc.doc.func.basic.lookup;

import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.util.CellValue;

/**
 * The helpers of INDEX that other functions call.
 */
public final class INDEX {

    private INDEX() {
    }

    /** The cells of the area (on its own sheet, or the given one) as CellValues, row by row. */
    public static Object[][] getElement(CalcContext context, CellArea area, int sheet) {
        Object[][] values = FormulaValues.resolveArea(context, sheet, area);
        for (Object[] row : values) {
            for (int c = 0; c < row.length; c++) {
                // Replaces the elements in place, so the array returned is the one resolveArea
                // produced, with every element wrapped, including empty cells.
                row[c] = new CellValue(row[c]);
            }
        }
        return values;
    }
}
