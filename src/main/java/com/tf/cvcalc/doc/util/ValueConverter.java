package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * Converts values as a formula reads them.
 */
public final class ValueConverter {

    private ValueConverter() {
    }

    // Members the lookup functions call.

    /**
     * A value as a number: numbers as they are, TRUE/FALSE 1/0, empty 0, numeric text converted;
     * an error throws its code, other text #VALUE!.
     */
    public static double toNumber(CalcContext context, boolean date1904, boolean convertText, Object value)
            throws FunctionException {
        return FormulaValues.toNumber(value);
    }
}
