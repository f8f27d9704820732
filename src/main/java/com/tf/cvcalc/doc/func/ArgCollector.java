/*
 * An ArrayArgEvaluator with one setter that switches skipping of text and empty range cells
 * together.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.doc.CalcContext;

/**
 * The argument collector under the names AVEDEV calls.
 */
public class ArgCollector extends ArrayArgEvaluator {

    public ArgCollector(CalcContext context) {
        super(context);
    }

    /** Only numbers count: text, logicals and empty cells of a range are skipped. */
    public void setNumericOnly(boolean numericOnly) {
        // Passing false makes text, logicals and empty cells of a range or array read as NaN
        // instead of being skipped.
        setIgnoreText(numericOnly);
        setIgnoreEmpty(numericOnly);
    }
}
