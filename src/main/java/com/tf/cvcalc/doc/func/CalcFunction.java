/*
 * Adds to BaseFunction a third description byte, constants the financial and date functions use
 * for #NUM!, argument kinds and defaults, and two collector factories. Evaluation still goes
 * through BaseFunction's public evaluate.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;

/**
 * The base of the financial and date functions: a BaseFunction, run through the same public
 * entry, with the descriptions, argument tokens and collectors these functions use.
 */
public abstract class CalcFunction extends BaseFunction {

    /** The error of an argument out of its range (#NUM!). */
    protected static final FunctionException invalidArgumentError = new FunctionException((byte) 5);

    /** What getArgKind gives: an argument read as an array, as a number, as a value. */
    protected static final Object arrayArgKind = Integer.valueOf(2);
    protected static final Object numberArgKind = Integer.valueOf(1);
    protected static final Object valueArgKind = Integer.valueOf(1);

    /** What getDefaultValue gives: FALSE for an omitted logical, else an omitted argument. */
    protected static final Object booleanDefault = Boolean.FALSE;
    /**
     * booleanDefault hides BaseFunction's field of the same name. missingDefault is a BlankValue
     * of its own rather than MISSING_ARGUMENT, but evaluate's instanceof test treats the two
     * alike.
     */
    protected static final Object missingDefault = new BlankValue();

    private byte flags;

    protected CalcFunction() {
    }

    // The third description of a function for a formula engine.
    protected void setFlags(byte b) { flags = b; }
    protected void setCategoryId(byte b) { setFlags(b); }
    protected void setArgumentInfoId(byte b) { setResultType(b); }

    /** Gathers the numbers of a range or array argument. */
    protected ArgValueCollector getValueCollector(CalcContext context) { return new ArgValueCollector(context); }

    /** Gathers the numbers of a list of values, ranges and arrays into one series. */
    protected NumberArrayArgEvaluator getNumberArrayEvaluator(CalcContext context) { return new NumberArrayArgEvaluator(context); }
}
