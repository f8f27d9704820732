package com.tf.calc.doc;

/**
 * A sheet seen as the host of pivot tables; every CalcSheet is one.
 */
public interface PivotTable {

    // Members the database functions call.

    boolean isBlank(int row, int col);

    com.tf.cvcalc.doc.util.FormulaResult getResult(int row, int col);
}
