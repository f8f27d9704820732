/*
 * Holds a cell's format as two indices into book-wide lists plus a lock flag, all fixed at
 * construction.
 */
package com.tf.cvcalc.base.format;

/**
 * The format of a cell: the index of its number format in the book's list of format codes, the
 * index of its font in the book's fonts, and whether the cell is locked.
 */
public class CellFormat {

    /**
     * This is an index into the book's format codes, not a code itself; fontIndex is likewise an
     * index into the fonts.
     */
    private final int formatIndex;
    private final int fontIndex;
    private final boolean locked;

    public CellFormat(int formatIndex, int fontIndex, boolean locked) {
        this.formatIndex = formatIndex;
        this.fontIndex = fontIndex;
        this.locked = locked;
    }

    public int getFormatIndex() {
        return formatIndex;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public boolean isLocked() {
        return locked;
    }
}
