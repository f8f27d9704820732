package com.tf.calc.doc;

/**
 * The settings of a book.
 */
public class CalcSettings {

    // Members the statistical functions (part 1) call.

    /** False: numeric text given as an argument converts to its number. */
    public boolean isStrict() {
        return false;
    }

    // Members the database functions call.

    private final java.text.NumberFormat numberFormat = java.text.NumberFormat.getNumberInstance(java.util.Locale.US);

    /** The format numbers are written in, such as "1,234.5". */
    public java.text.NumberFormat getNumberFormat() {
        return numberFormat;
    }
}
