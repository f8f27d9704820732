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
}
