/*
 * Holds two calculation flags, array evaluation and localized number text; both are false on a new
 * instance.
 */
package com.tf.cvcalc.doc;

/**
 * The book's calculation options.
 */
public class CalcOptions {

    private boolean returnArray;

    /** True while formulas are evaluated as array formulas. */
    public boolean isReturnArray() {
        return returnArray;
    }

    public void setReturnArray(boolean returnArray) {
        this.returnArray = returnArray;
    }

    private boolean localized;

    /** True if numbers are read and written with the locale's symbols rather than "." and ",". */
    public boolean isLocalized() {
        return localized;
    }

    public void setLocalized(boolean localized) {
        this.localized = localized;
    }

    /** Numbers in text are read the same in every locale: the options are not localized. */
    public boolean isInvariant() {
        // The inverse of isLocalized, so a new CalcOptions is invariant until setLocalized(true);
        // there is no separate field to keep in step.
        return !isLocalized();
    }
}
