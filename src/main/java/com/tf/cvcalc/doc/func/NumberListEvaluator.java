/*
 * Gives DEVSQ's names for inherited calls: setArguments collects the arguments of a sheet,
 * setSkipInvalid switches text skipping, and getNumbers returns the gathered values.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;

/**
 * The argument collector under the names DEVSQ calls.
 */
public class NumberListEvaluator extends ArrayArgEvaluator {

    public NumberListEvaluator(CalcContext context) {
        super(context);
    }

    public void setArguments(int sheet, Object[] args) { collect(sheet, args); }
    public void setSkipInvalid(boolean skip) { setIgnoreText(skip); }
    public double[] getNumbers() throws FunctionException { return getValues(); }
}
