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

    // Members the statistical functions (part 1) call.

    /** Numbers in text are read the same in every locale. */
    public boolean isInvariant() {
        return true;
    }
}
