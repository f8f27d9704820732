package com.tf.cvcalc.base.format;

import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Reads numbers written in the book's number format, such as "1,234.5".
 */
public class NumberParser {

    /** The number the whole text gives in the format; NumberFormatException if it gives none. */
    public double parse(String text, NumberFormat format) {
        String t = text.trim();
        ParsePosition position = new ParsePosition(0);
        Number n = format.parse(t, position);
        if (n == null || t.isEmpty() || position.getIndex() != t.length()) {
            throw new NumberFormatException(text);
        }
        return n.doubleValue();
    }
}
