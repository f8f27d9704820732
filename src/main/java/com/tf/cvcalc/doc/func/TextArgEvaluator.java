/*
 * Converts one argument to text at a calling position set beforehand. The argument is read through
 * FormulaValues.getValue, and a replacement text registered for its value type wins over
 * FormulaValues.toText. All read aliases end in getText, and the mask setters only store their
 * values.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * Reads one argument as text, from the calling cell's position.
 */
public class TextArgEvaluator {

    protected final CalcContext context;
    protected int sheet;
    protected int row;
    protected int col;

    public TextArgEvaluator(CalcContext context) {
        this.context = context;
    }

    /** The calling sheet, row and column. */
    public void setPosition(int sheet, int row, int col) {
        this.sheet = sheet;
        this.row = row;
        this.col = col;
    }

    public void setContext(int sheet, int row, int col) { setPosition(sheet, row, col); }
    public void setCell(int sheet, int row, int col) { setPosition(sheet, row, col); }
    public void init(int sheet, int row, int col) { setPosition(sheet, row, col); }

    /** The argument as text, or the text set for its type with setTextFor; an error throws its code. */
    public String getText(Object arg) throws FunctionException {
        Object value = FormulaValues.getValue(context, sheet, arg, row, col);
        // After setTextFor(3, "yes"), a Boolean argument gives "yes" whatever its value, while
        // numbers still convert through toText.
        String text = textFor(value);
        // A null from textFor means no text is registered, and the value gets the normal
        // conversion; a text registered as null behaves the same way.
        return text != null ? text : FormulaValues.toText(value);
    }

    public String toText(Object arg) throws FunctionException { return getText(arg); }
    public String evaluate(Object arg) throws FunctionException { return getText(arg); }
    public String evaluateText(Object arg) throws FunctionException { return getText(arg); }
    public String getString(Object arg) throws FunctionException { return getText(arg); }

    /**
     * setPositionWithMask stores typeMask and errorMask, but nothing in this class reads them.
     */
    private int typeMask;
    private int errorMask;
    private final java.util.Map<Integer, String> typeTexts = new java.util.HashMap<Integer, String>();

    /** The calling cell, with the masks of value types a formula engine reads the argument for. */
    public void setPositionWithMask(int sheet, int row, int col, int typeMask, int errorMask) {
        setPosition(sheet, row, col);
        this.typeMask = typeMask;
        this.errorMask = errorMask;
    }

    /** The text that a value of the type (1 a number, 2 text, 3 a logical) gives instead of its own. */
    public void setTextFor(int valueType, String text) {
        // A second call for the same type replaces the earlier text.
        typeTexts.put(Integer.valueOf(valueType), text);
    }

    /** The text set with setTextFor for the value's type, or null. */
    String textFor(Object value) {
        // Null, a BlankValue or any object other than a number, text or logical maps to 0, so
        // setTextFor(0, ...) covers all of them at once.
        int type = value instanceof Number ? 1 : value instanceof String ? 2 : value instanceof Boolean ? 3 : 0;
        return typeTexts.get(Integer.valueOf(type));
    }
}
