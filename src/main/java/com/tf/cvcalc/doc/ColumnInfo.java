/*
 * Keeps only the widths that were set, in a map keyed by column, and answers DEFAULT_WIDTH for
 * every other column.
 */
package com.tf.cvcalc.doc;

import java.util.HashMap;
import java.util.Map;

/**
 * The widths of a sheet's columns, in pixels; a column not given a width has the default one.
 */
public class ColumnInfo {

    /** The width of a column not given another. */
    public static final short DEFAULT_WIDTH = 64;

    private final Map<Integer, Short> widths = new HashMap<Integer, Short>();

    /** The width of the column col (0-based). */
    public short getWidth(int col) {
        Short width = widths.get(Integer.valueOf(col));
        // An unset column, a negative index among them, reads as the default width and does not
        // fail.
        return width == null ? DEFAULT_WIDTH : width.shortValue();
    }

    public void setWidth(int col, short width) {
        widths.put(Integer.valueOf(col), Short.valueOf(width));
    }
}
