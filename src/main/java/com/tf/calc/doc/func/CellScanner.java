/*
 * Walks an area cell by cell, rows in the outer loop, and classifies each computed value as
 * number, text, logical or error. A cell is handed to the listener only when its kind's bit is set
 * in the listener's flags. A RangeScanner reuses this walk for the other listener type.
 */
package com.tf.calc.doc.func;

import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.SheetData;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.util.ScannedCell;

/**
 * Reads the cells of an area row by row and hands those of the kinds a listener asks for to it;
 * empty cells are never handed over.
 */
public class CellScanner {

    /**
     * Each constant is a distinct bit, so adding them is the same as OR-ing them. For example,
     * NUMBERS + TEXT = 12 asks for both kinds.
     */
    public static final byte NUMBERS = 4;
    public static final byte TEXT = 8;
    public static final byte LOGICALS = 16;
    public static final byte ERRORS = 32;

    public void scan(CalcContext context, int sheet, CellArea area, CellScanListener listener)
            throws FunctionException {
        SheetData data = context.getSheet(FormulaValues.sheetOf(area, sheet));
        // Taking min and max lets an area given with its corners reversed scan the same cells. For
        // example, rows 5 to 2 are scanned as 2 to 5.
        int r1 = Math.min(area.getFirstRow(), area.getLastRow()), r2 = Math.max(area.getFirstRow(), area.getLastRow());
        int c1 = Math.min(area.getFirstColumn(), area.getLastColumn()), c2 = Math.max(area.getFirstColumn(), area.getLastColumn());
        for (int r = r1; r <= r2; r++) {
            for (int c = c1; c <= c2; c++) {
                Object v = data.getCellValue(r, c, true);
                // An empty cell, or a value of any other type, gets kind 0, which no flag matches,
                // so it is never handed over.
                int kind = v instanceof Number ? NUMBERS : v instanceof String ? TEXT
                        : v instanceof Boolean ? LOGICALS : v instanceof ErrorResult ? ERRORS : 0;
                // The flags are read again for every cell instead of once per scan.
                if ((listener.getScanFlags() & kind) != 0) {
                    // The first argument is always true here.
                    listener.visitCell(true, new ScannedCell(v));
                }
            }
        }
    }
}
