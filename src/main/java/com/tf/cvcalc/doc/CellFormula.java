package com.tf.cvcalc.doc;

/**
 * A formula cell of a sheet: the formula's tokens, as the parser compiled them, and the cell it
 * stands in, which its relative references are taken from. A sheet holds it as the cell's value
 * and gives its computed result where the cell's value is read.
 */
public class CellFormula {

    private final byte[] tokens;
    private final int row;
    private final int column;

    public CellFormula(byte[] tokens, int row, int column) {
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
}
