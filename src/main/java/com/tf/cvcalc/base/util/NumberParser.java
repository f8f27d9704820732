/*
 * Reads numbers in two ways. parse(char[]) defers to FormulaValues.parseNumber and stores the
 * result for getValue, while parse(String, NumberFormat) returns its result and leaves that stored
 * value alone.
 */
package com.tf.cvcalc.base.util;

import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * Reads a plain number literal, such as "12", "-0.5" or "1E3", or a number in a number format.
 */
public class NumberParser {

    private double value;

    /** Reads the text; NumberFormatException when it is no plain number. */
    public void parse(char[] text) throws NumberFormatException {
        Double d = FormulaValues.parseNumber(new String(text));
        // A null means no number; the stored value then keeps what the last successful read gave.
        if (d == null) {
            throw new NumberFormatException(new String(text));
        }
        value = d.doubleValue();
    }

    /** The number last read. */
    public double getValue() {
        return value;
    }

    /**
     * The number the whole text gives in a number format, such as "1,234.5";
     * NumberFormatException if it gives none.
     */
    public double parse(String text, java.text.NumberFormat format) {
        String t = text.trim();
        java.text.ParsePosition position = new java.text.ParsePosition(0);
        Number n = format.parse(t, position);
        // Spaces around the text are ignored, but the format must consume all the rest: "12abc"
        // stops at index 2 and is refused, and so is a blank text.
        if (n == null || t.isEmpty() || position.getIndex() != t.length()) {
            throw new NumberFormatException(text);
        }
        return n.doubleValue();
    }
}
