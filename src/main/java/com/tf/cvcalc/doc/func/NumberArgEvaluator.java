/*
 * Converts one argument to a double at a calling position set beforehand. The argument is read
 * through FormulaValues.getValue, and StringValueResolver turns the value into a number using the
 * context's localized option. Every read method funnels into evaluateNumber except toNumber, which
 * can turn non-numeric values into 0 when options is 1. The many setters only store settings; of
 * them, only the position and options change a result.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.formula.StringValueResolver;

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

    /**
     * The argument as a number, text as VALUE reads it (a date or time as its serial); an error
     * throws its code, text that is no number #VALUE!.
     */
    public double evaluateNumber(Object arg) throws FunctionException {
        // Always passes false and the context's localized flag to resolve, whatever allowEmpty or
        // strictMode hold.
        return StringValueResolver.resolve(context, false, context.getOptions().isLocalized(),
                FormulaValues.getValue(context, sheet, arg, row, col));
    }

    public double getNumber(Object arg) throws FunctionException { return evaluateNumber(arg); }
    public double toDouble(Object arg) throws FunctionException { return evaluateNumber(arg); }
    public double getDouble(Object arg) throws FunctionException { return evaluateNumber(arg); }

    /**
     * Whether an empty argument may be read, and whether text must not be converted. The
     * evaluator reads every argument by the spreadsheet's rules (an empty value is 0, numeric
     * text converts), which is what its callers ask for; the settings are kept as given.
     */
    protected boolean allowEmpty = true;
    protected boolean strictMode;

    public void setAllowEmpty(boolean allowEmpty) { this.allowEmpty = allowEmpty; }
    public void setStrictMode(boolean strictMode) { this.strictMode = strictMode; }

    public void setStrict(boolean strict) { setStrictMode(strict); }

    /**
     * setPosition and setOption store lowerBound, typeMask and optionValues, but nothing in this
     * class reads them; setOption with a key already present replaces its byte.
     */
    private int lowerBound;
    private int typeMask;
    private final java.util.Map<Integer, Byte> optionValues = new java.util.HashMap<Integer, Byte>();

    /** The calling cell, with the lower bound and the mask of value types a formula engine checks. */
    public void setPosition(int sheet, int row, int col, int lowerBound, int typeMask) {
        setContext(sheet, row, col);
        this.lowerBound = lowerBound;
        this.typeMask = typeMask;
    }

    /** An option a formula engine reads the argument with: only stored. */
    public void setOption(int key, byte value) {
        optionValues.put(Integer.valueOf(key), Byte.valueOf(value));
    }

    /** The conversion flags and options a function gives with its position, kept as given. */
    protected int convertFlags;
    protected int convertMask;
    protected int options;
    protected byte optionFlags;

    /**
     * Sets the cell as setContext does and keeps flags and mask in convertFlags and convertMask,
     * which no read here consults.
     */
    public void init(int sheet, int row, int col, int flags, int mask) {
        setContext(sheet, row, col);
        convertFlags = flags;
        convertMask = mask;
    }

    /**
     * Only options == 1 changes a result, and only in toNumber; optionFlags is kept unused.
     */
    public void setOptions(int options, byte optionFlags) {
        this.options = options;
        this.optionFlags = optionFlags;
    }

    /**
     * The argument as a number; after setOptions(1, ...) as N reads it: a number as it is, TRUE 1,
     * FALSE 0, text and empty 0. An error throws its code.
     */
    public double toNumber(Object arg) throws FunctionException {
        Object value = FormulaValues.getValue(context, sheet, arg, row, col);
        // With options 1, anything other than a Number, Boolean or ErrorResult gives 0 before
        // conversion: the text "12" gives 0, not 12. A Boolean or ErrorResult goes on to resolve.
        if (options == 1 && !(value instanceof Number || value instanceof Boolean
                || value instanceof com.tf.cvcalc.base.formula.ErrorResult)) {
            return 0;
        }
        // With any other options value this reads exactly like evaluateNumber, numeric text
        // included.
        return StringValueResolver.resolve(context, false, context.getOptions().isLocalized(), value);
    }

    /**
     * Stored only; no read method checks it.
     */
    protected boolean optional;

    /** Marks the argument as one that may be left out. */
    public void setOptional(boolean optional) { this.optional = optional; }
    /**
     * evaluate ignores options and goes through evaluateNumber, so it still converts numeric text
     * after setOptions(1, ...).
     */
    public double evaluate(Object arg) throws FunctionException { return evaluateNumber(arg); }
}
