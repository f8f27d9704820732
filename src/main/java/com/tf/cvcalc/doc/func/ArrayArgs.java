/*
 * Lets SUMSQ drive the array gathering it inherits from ArrayArgEvaluator. init hands on sheet,
 * arguments, mode and flags, and setNumbersOnly switches text skipping and empty skipping
 * together.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.doc.CalcContext;

/**
 * The argument gatherer under the names SUMSQ calls.
 */
public class ArrayArgs extends ArrayArgEvaluator {

    public ArrayArgs(CalcContext context) {
        super(context);
    }

    public void init(int sheet, Object[] args, int mode, int flags) {
        setArgs(sheet, args, mode, flags);
    }

    /** Only numbers count: text, logicals and empty cells of a range are skipped. */
    public void setNumbersOnly(boolean numbersOnly) {
        setIgnoreText(numbersOnly);
        setIgnoreEmpty(numbersOnly);
    }
}
