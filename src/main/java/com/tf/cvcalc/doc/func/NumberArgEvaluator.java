package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * Reads one argument as a number, from the calling cell's position.
 */
public class NumberArgEvaluator {

    protected final CalcContext context;
    protected int sheet;
    protected int row;
    protected int col;

    public NumberArgEvaluator(CalcContext context) {
        this.context = context;
    }

    /** The calling sheet, row and column. */
    public void setContext(int sheet, int row, int col) {
        this.sheet = sheet;
        this.row = row;
        this.col = col;
    }

    public void setCell(int sheet, int row, int col) { setContext(sheet, row, col); }
    public void setPosition(int sheet, int row, int col) { setContext(sheet, row, col); }
    public void setRange(int sheet, int row, int col) { setContext(sheet, row, col); }
    public void init(int sheet, int row, int col) { setContext(sheet, row, col); }

    /** The argument as a number; an error throws its code, text that is no number #VALUE!. */
    public double evaluateNumber(Object arg) throws FunctionException {
        return FormulaValues.toNumber(FormulaValues.getValue(context, sheet, arg, row, col));
    }

    public double getNumber(Object arg) throws FunctionException { return evaluateNumber(arg); }
    public double toDouble(Object arg) throws FunctionException { return evaluateNumber(arg); }
    public double getDouble(Object arg) throws FunctionException { return evaluateNumber(arg); }

    // Members the statistical functions (part 1) call.

    public double toNumber(Object arg) throws FunctionException { return evaluateNumber(arg); }

    /**
     * Whether an empty argument may be read, and whether text must not be converted. The
     * evaluator reads every argument by the spreadsheet's rules (an empty value is 0, numeric
     * text converts), which is what its callers ask for; the settings are kept as given.
     */
    protected boolean allowEmpty = true;
    protected boolean strictMode;

    public void setAllowEmpty(boolean allowEmpty) { this.allowEmpty = allowEmpty; }
    public void setStrictMode(boolean strictMode) { this.strictMode = strictMode; }

    // Members the statistical functions (part 2) call.

    // Members the financial and date functions call.

    // Members the text functions call.

    // Members the information and logical functions call.

    // Members the lookup functions call.
    protected boolean optional;

    /** Marks the argument as one that may be left out. */
    public void setOptional(boolean optional) { this.optional = optional; }
    public double evaluate(Object arg) throws FunctionException { return evaluateNumber(arg); }

    // Members the database functions call.
}
