/*
 * Turns the sheet and argument list given to setPosition into one text per argument, through
 * FormulaValues.getValue and toText. Before any setPosition call the list is empty, so getStrings
 * returns an empty array.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * Reads every argument of a function as text, in order.
 */
public class StringArrayArgEvaluator {

    private final CalcContext context;
    private int sheet;
    private Object[] args = new Object[0];

    public StringArrayArgEvaluator(CalcContext context) {
        this.context = context;
    }

    /** The calling sheet and the arguments to read. */
    public void setPosition(int sheet, Object[] args) {
        this.sheet = sheet;
        this.args = args;
    }

    /**
     * The arguments as texts: a one-cell reference gives its cell, an array its first element;
     * a range of several cells is #VALUE!, an error throws its code.
     */
    public String[] getStrings() throws FunctionException {
        String[] texts = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Passes -1 for row and column, since this evaluator keeps no calling cell.
            texts[i] = FormulaValues.toText(FormulaValues.getValue(context, sheet, args[i], -1, -1));
        }
        return texts;
    }
}
