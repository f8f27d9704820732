/*
 * Shows as the empty string and holds no state.
 */
package com.tf.cvcalc.base.formula;

/**
 * An omitted argument, such as the field of DCOUNT(DB,,C).
 */
public class BlankValue {

    public String toString() {
        return "";
    }
}
