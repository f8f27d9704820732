/*
 * Adds nothing to ArrayArgEvaluator but its constructor; all the behaviour the class comment
 * describes comes from inherited settings and methods.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.doc.CalcContext;

/**
 * Flattens a list of values, ranges and arrays into one series of numbers, in order: a value
 * given directly counts as a number; in a range or array text, logicals and empty cells are
 * skipped; an error throws its code.
 */
public class NumberArrayArgEvaluator extends ArrayArgEvaluator {

    public NumberArrayArgEvaluator(CalcContext context) {
        super(context);
    }
}
