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
        // Each row gets its own length, so a ragged input matrix stays ragged.
        double[][] result = new double[values.length][];
        for (int r = 0; r < values.length; r++) {
            result[r] = new double[values[r].length];
            for (int c = 0; c < values[r].length; c++) {
                Object v = values[r][c];
                // Order matters: an error cell throws its own code before strictness is tested.
                // Logicals, text and empty cells all count as non-numbers here. Example: {1, "x"}
                // gives {1, NaN}, or #VALUE! when strict.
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
        // The 1904 date flag comes from the context's workbook and is not passed by the caller.
        return toDoubleArray(context, sheet, values, strict, context.getBook().isDate1904());
    }

    /**
     * A value as a number, as FormulaValues.toNumber reads it; with {@code strict} set, text is
     * #VALUE! even when it reads as a number.
     */
    public static double toNumber(CalcContext context, boolean strict, boolean date1904, Object value)
            throws FunctionException {
        // Only a String is refused; logicals and empty values still convert as
        // FormulaValues.toNumber reads them.
        if (strict && value instanceof String) {
            throw new FunctionException((byte) 2);
        }
        return FormulaValues.toNumber(value);
    }

    /** A value as a number; numbers are read the same in every locale. */
    public static double toDouble(CalcContext context, boolean invariant, boolean date1904, Object value)
            throws FunctionException {
        return toNumber(context, false, date1904, value);
    }

    /**
     * A value as a logical: TRUE/FALSE, a number other than 0, the text "TRUE" or "FALSE"; an
     * empty value is FALSE, an error throws its code, other text #VALUE!.
     */
    public static Boolean resolveBoolean(boolean strict, Object value) throws FunctionException {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text is compared case-insensitively after trimming, so " true " gives TRUE.
        if (value instanceof String && (value.toString().trim().equalsIgnoreCase("TRUE")
                || value.toString().trim().equalsIgnoreCase("FALSE"))) {
            return Boolean.valueOf(value.toString().trim().equalsIgnoreCase("TRUE"));
        }
        // null gives FALSE without calling toNumber, and a BlankValue reads 0, so it is FALSE too.
        // Numeric text such as "2" gives TRUE and "0" gives FALSE; other text and errors throw
        // from toNumber.
        return Boolean.valueOf(value != null && FormulaValues.toNumber(value) != 0);
    }

    /**
     * A value as a number: numbers, TRUE/FALSE and empty values as FormulaValues.toNumber reads
     * them, text as a user types it into a cell (ValueConverter), a reference by its first cell
     * (on its own sheet, else the first sheet); an error throws its code.
     */
    public static double resolve(CalcContext context, boolean date1904, boolean localized, Object value)
            throws FunctionException {
        // A reference is cut down to the single cell at getRow/getCol. getValue then reads that
        // cell directly, since the single-cell case uses neither caller position.
        if (value instanceof com.tf.cvcalc.doc.CellArea) {
            com.tf.cvcalc.doc.CellArea area = (com.tf.cvcalc.doc.CellArea) value;
            value = FormulaValues.getValue(context, FormulaValues.sheetOf(area, 0),
                    new com.tf.cvcalc.doc.CellArea(area.getRow(), area.getCol(), area.getRow(), area.getCol()), 0, 0);
        }
        if (value instanceof String) {
            // Text, including text just read from a cell, is parsed by ValueConverter with the
            // localized flag rather than by the NUMBER pattern.
            return com.tf.cvcalc.doc.util.ValueConverter.parseNumber(context, localized, (String) value);
        }
        return FormulaValues.toNumber(value);
    }

    /** A value as text (a number in its general form, TRUE/FALSE); an error throws its code. */
    public static String toText(CalcContext context, Object value) throws FunctionException {
        return FormulaValues.toText(value);
    }

    /** Numeric text as a Double, other text as it is. */
    public static Object parseValue(CalcContext context, String text) {
        // Uses the same pattern as FormulaValues.parseNumber, so text like "1,000" stays text.
        Double d = FormulaValues.parseNumber(text);
        return d != null ? d : text;
    }
}
