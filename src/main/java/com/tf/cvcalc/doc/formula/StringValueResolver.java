package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;

/**
 * Turns the values of an array or range into numbers.
 */
public final class StringValueResolver {

    private StringValueResolver() {
    }

    /**
     * The same-shape matrix of numbers; with {@code strict} set, a cell that is no number is
     * #VALUE!, else it is NaN. An error cell throws its code.
     */
    public static double[][] toDoubleArray(CalcContext context, int sheet, Object[][] values, boolean strict,
                                           boolean date1904) throws FunctionException {
        double[][] result = new double[values.length][];
        for (int r = 0; r < values.length; r++) {
            result[r] = new double[values[r].length];
            for (int c = 0; c < values[r].length; c++) {
                Object v = values[r][c];
                if (v instanceof Number) {
                    result[r][c] = ((Number) v).doubleValue();
                } else if (v instanceof ErrorResult) {
                    throw new FunctionException(((ErrorResult) v).getErrorCode());
                } else if (strict) {
                    throw new FunctionException((byte) 2);
                } else {
                    result[r][c] = Double.NaN;
                }
            }
        }
        return result;
    }

    /** The same-shape matrix of numbers, a cell that is no number as NaN. */
    public static double[][] toDoubleMatrix(CalcContext context, int sheet, Object[][] values, boolean strict,
                                            boolean returnArray) throws FunctionException {
        return toDoubleArray(context, sheet, values, strict, context.getBook().isDate1904());
    }

    // Members the statistical functions (part 1) call.

    // Members the statistical functions (part 2) call.

    // Members the financial and date functions call.

    // Members the text functions call.

    // Members the information and logical functions call.

    // Members the lookup functions call.

    /** A value as text (a number in its general form, TRUE/FALSE); an error throws its code. */
    public static String toText(CalcContext context, Object value) throws FunctionException {
        return FormulaValues.toText(value);
    }

    /** Numeric text as a Double, other text as it is. */
    public static Object parseValue(CalcContext context, String text) {
        Double d = FormulaValues.parseNumber(text);
        return d != null ? d : text;
    }

    // Members the database functions call.
}
