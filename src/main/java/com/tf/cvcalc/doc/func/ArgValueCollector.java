package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.doc.CalcContext;

/**
 * Gathers the numbers of one range or array argument, in order; text, logicals and empty cells of
 * a range or array are skipped, an error throws its code.
 */
public class ArgValueCollector extends ArrayArgEvaluator {

    public ArgValueCollector(CalcContext context) {
        super(context);
    }

    /** The calling sheet, the argument, and the collector's flags and mode. */
    public void collect(int sheet, Object arg, int flags, int mode) {
        setArgs(sheet, new Object[] {arg}, mode, flags);
        setIgnoreText(true);
        setIgnoreEmpty(true);
    }
}
