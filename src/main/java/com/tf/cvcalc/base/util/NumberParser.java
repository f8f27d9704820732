package com.tf.cvcalc.base.util;

import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * Reads a plain number literal, such as "12", "-0.5" or "1E3".
 */
public class NumberParser {

    private double value;

    /** Reads the text; NumberFormatException when it is no plain number. */
    public void parse(char[] text) throws NumberFormatException {
        Double d = FormulaValues.parseNumber(new String(text));
        if (d == null) {
            throw new NumberFormatException(new String(text));
        }
        value = d.doubleValue();
    }

    /** The number last read. */
    public double getValue() {
        return value;
    }
}
