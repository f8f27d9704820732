package com.tf.cvcalc.doc;

/**
 * A defined name: its text, the sheet it belongs to (-1 for the whole book), its formula compiled
 * to tokens and its index in the book's NameManager.
 */
public class NamedRange {

    private final String name;
    private final int sheet;
    private final byte[] bytes;
    private final int index;

    public NamedRange(String name, int sheet, byte[] bytes, int index) {
        this.name = name;
        this.sheet = sheet;
        this.bytes = bytes;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    /** The sheet index of a sheet-level name, -1 for a book-level one. */
    public int getSheet() {
        return sheet;
    }

    /** True if the name has a formula. */
    public boolean isValid() {
        return bytes != null;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** True if the formula is one reference. */
    public boolean isSimple() {
        return bytes.length == com.tf.cvcalc.doc.formula.FormulaParser.REF_SIZE
                && bytes[0] == com.tf.cvcalc.doc.formula.FormulaParser.REF;
    }

    public int getIndex() {
        return index;
    }
}
