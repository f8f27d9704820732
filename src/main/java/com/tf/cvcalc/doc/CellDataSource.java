/*
 * Lets a caller test a cell for a number before reading it; CellMatrix implements it.
 */
package com.tf.cvcalc.doc;

/**
 * The numbers of a sheet's cells.
 */
public interface CellDataSource {

    boolean hasNumber(int row, int col);

    double getNumber(int row, int col);
}
