/*
 * Converts an argument to a logical at a position set beforehand. The argument is first read
 * through FormulaValues.getValue; then a Boolean, the text TRUE or FALSE in any case, or a number
 * decides the result. Call setPosition, or its aliases setContext and setRange, before toBoolean,
 * or sheet, row and col stay 0.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * Reads one argument as a logical value, from the calling cell's position.
 */
public class BooleanArgEvaluator {

    protected final CalcContext context;
    protected int sheet;
    protected int row;
    protected int col;

    public BooleanArgEvaluator(CalcContext context) {
        this.context = context;
    }

    /** The calling sheet, row and column. */
    public void setPosition(int sheet, int row, int col) {
        this.sheet = sheet;
        this.row = row;
        this.col = col;
    }

    public void setContext(int sheet, int row, int col) { setPosition(sheet, row, col); }
    public void setRange(int sheet, int row, int col) { setPosition(sheet, row, col); }

    /**
     * The argument as a logical: TRUE/FALSE, a number other than 0, the text "TRUE" or "FALSE";
     * an empty value is FALSE, an error throws its code, other text #VALUE!.
     */
    public boolean toBoolean(Object arg) throws FunctionException {
        Object v = FormulaValues.getValue(context, sheet, arg, row, col);
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue();
        }
        // Text is trimmed first, so " true " counts as TRUE; blank text and any other text fall
        // through to the numeric test.
        if (v instanceof String && !(v.toString().trim().isEmpty())) {
            String t = v.toString().trim();
            if (t.equalsIgnoreCase("TRUE") || t.equalsIgnoreCase("FALSE")) {
                return t.equalsIgnoreCase("TRUE");
            }
        }
        // Null or a BlankValue gives FALSE without conversion. Anything else goes through
        // FormulaValues.toNumber, so 0.5 gives TRUE and 0 gives FALSE.
        return v != null && !(v instanceof BlankValue) && FormulaValues.toNumber(v) != 0;
    }

    public boolean getBoolean(Object arg) throws FunctionException { return toBoolean(arg); }
    public boolean evaluate(Object arg) throws FunctionException { return toBoolean(arg); }

    /**
     * Stored only; toBoolean never reads it.
     */
    protected boolean optional;

    /** Marks the argument as one that may be left out. */
    public void setOptional(boolean optional) { this.optional = optional; }
}
