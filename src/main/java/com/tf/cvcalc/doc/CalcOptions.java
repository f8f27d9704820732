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
}
