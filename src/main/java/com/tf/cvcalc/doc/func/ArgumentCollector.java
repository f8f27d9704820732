/*
 * An ArrayArgEvaluator with setters that name the counting choices positively.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;

/**
 * The argument collector under the names GROWTH, HARMEAN, KURT and LARGE call.
 */
public class ArgumentCollector extends ArrayArgEvaluator {

    public ArgumentCollector(CalcContext context) {
        super(context);
    }

    /**
     * This acts only when the flags given to setArgs include ALL_VALUES.
     */
    public void setCountBooleans(boolean countBooleans) { setBooleanAsNumber(countBooleans); }
    /**
     * Counting empty cells means not ignoring them, so each empty range cell adds NaN.
     */
    public void setCountEmptyCells(boolean countEmpty) { setIgnoreEmpty(!countEmpty); }
    public double[] toDoubleArray() throws FunctionException { return getValues(); }
}
