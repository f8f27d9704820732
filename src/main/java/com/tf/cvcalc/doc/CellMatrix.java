/*
 * Wraps a CalcSheet, giving its numbers as a CellDataSource and its values as CellInfo objects,
 * with the used bounds taken when the matrix is built.
 */
package com.tf.cvcalc.doc;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.CellInfo;

/**
 * The cells of one sheet with the range they are used in: the rows and columns up to the last
 * ones holding a value.
 */
public class CellMatrix implements CellDataSource {

    private final CalcSheet sheet;
    private final int lastRow;
    private final int lastColumn;

    public CellMatrix(CalcSheet sheet) {
        this.sheet = sheet;
        // Read once: cells added to the sheet afterwards do not widen these bounds, so build a new
        // matrix after the sheet changes.
        this.lastRow = sheet.getLastRow();
        this.lastColumn = sheet.getLastColumn();
    }

    public CellInfo getCell(int row, int col) {
        // Builds a new CellInfo around the sheet's value on every call.
        return new CellInfo(sheet.getCellValue(row, col));
    }

    public CalcBook getBook() {
        return sheet.getBook();
    }

    /** The last used row and column, -1 on an empty sheet. */
    public int getLastRow() {
        return lastRow;
    }

    public int getLastColumn() {
        return lastColumn;
    }

    public boolean hasNumber(int row, int col) {
        return sheet.isNumber(row, col);
    }

    public double getNumber(int row, int col) {
        return sheet.getNumber(row, col);
    }
}
