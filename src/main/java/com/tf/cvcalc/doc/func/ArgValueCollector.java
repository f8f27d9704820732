/*
 * Subclasses ValueCollector without changing it; the constructor only passes the context through.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.doc.CalcContext;

/**
 * Gathers the numbers of one range or array argument, in order; text, logicals and empty cells of
 * a range or array are skipped, an error throws its code.
 */
public class ArgValueCollector extends ValueCollector {

    public ArgValueCollector(CalcContext context) {
        super(context);
    }
}
