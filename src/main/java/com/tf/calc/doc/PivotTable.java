/*
 * Lists the cell reads that pivot-table code makes on a hosting sheet, plus the search for the
 * pivot range covering a cell. CalcSheet supplies all of them over its own cell map and pivot
 * list.
 */
package com.tf.calc.doc;

/**
 * A sheet seen as the host of pivot tables; every CalcSheet is one.
 */
public interface PivotTable {

    boolean isNumber(int row, int col);
    double getNumber(int row, int col);
    boolean isError(int row, int col);
    boolean isBlankCell(int row, int col);
    boolean hasFormula(int row, int col);
    Object getCell(int row, int col);

    /** The sheet's pivot tables, which find the one covering a cell. */
    default PivotTable getPivotRanges() { return this; }

    /** The pivot table that covers the cell, or null. */
    com.tf.calc.doc.pivot.PivotRange findRange(int row, int col);

    boolean isFormulaCell(int row, int col);

    /**
     * In CalcSheet this is the computed value, so a formula cell gives its result.
     */
    Object getFormulaValue(int row, int col);

    boolean isEmptyCell(int row, int col);

    Object getCellValue(int row, int col);

    boolean isBlank(int row, int col);

    com.tf.cvcalc.doc.util.FormulaResult getResult(int row, int col);
}
