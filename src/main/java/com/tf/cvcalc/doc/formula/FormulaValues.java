/*
 * Static helpers that bring function arguments down to the values a function reads: references,
 * multi-area references, arrays and plain values. References are read cell by cell through the
 * context's sheets. getValue picks one cell using the calling cell's row or column. toNumber and
 * toText apply the coercion rules and throw FunctionException with an error code. formatNumber
 * renders a number in general form, and toArrayValues expands array arguments into one argument
 * list per element for array formulas. The class keeps no state, and the remaining methods
 * delegate to these.
 */
package com.tf.cvcalc.doc.formula;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.regex.Pattern;

import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.PivotReference;

/**
 * Turns arguments into the values a function reads, by the spreadsheet's rules.
 */
public final class FormulaValues {

    /**
     * Accepts an optional sign, then digits with an optional point or a point followed by digits,
     * then an optional exponent. So "1.", ".5" and "-2e3" match, while ".", "1,000" and text with
     * letters do not; callers trim before matching.
     */
    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    private FormulaValues() {
    }

    /** The sheet a reference stands on: its own for a PivotReference, else the calling sheet. */
    public static int sheetOf(CellArea area, int sheet) {
        return area instanceof PivotReference ? ((PivotReference) area).getSheetIndex() : sheet;
    }

    /** The values of a reference's cells, row by row; an empty cell is null, a formula cell its result. */
    public static Object[][] resolveArea(CalcContext context, int sheet, CellArea area) {
        int s = sheetOf(area, sheet);
        // Taking the minimum of each pair reads from the top-left corner even when a reference's
        // first and last coordinates are reversed; the result's size comes from getRowCount and
        // getColumnCount.
        int r1 = Math.min(area.getFirstRow(), area.getLastRow());
        int c1 = Math.min(area.getFirstColumn(), area.getLastColumn());
        Object[][] values = new Object[area.getRowCount()][area.getColumnCount()];
        for (int r = 0; r < values.length; r++) {
            for (int c = 0; c < values[r].length; c++) {
                // Result cell [r][c] is sheet cell (r1 + r, c1 + c): for a range starting at row
                // 4, column 3, element [1][2] reads sheet cell (5, 5).
                values[r][c] = context.getSheet(s).getCellValue(r1 + r, c1 + c, true);
            }
        }
        return values;
    }

    /**
     * An argument as one value. A reference gives its one cell, or the cell of a one-row or
     * one-column range in the calling cell's column or row; any other range is #VALUE!. An array
     * gives its first element.
     */
    public static Object getValue(CalcContext context, int sheet, Object arg, int row, int col)
            throws FunctionException {
        // A multi-area reference is accepted only with exactly one area, which is then handled
        // like a plain reference; two or more areas give #VALUE!.
        if (arg instanceof MultiArea) {
            if (((MultiArea) arg).getAreaCount() != 1) {
                throw new FunctionException((byte) 2);
            }
            arg = ((MultiArea) arg).getArea(0);
        }
        // An object that is both a CellArea and an ErrorResult is not read as a reference; it
        // falls through and is returned unchanged at the end.
        if (arg instanceof CellArea && !(arg instanceof ErrorResult)) {
            CellArea a = (CellArea) arg;
            int r1 = Math.min(a.getFirstRow(), a.getLastRow()), r2 = Math.max(a.getFirstRow(), a.getLastRow());
            int c1 = Math.min(a.getFirstColumn(), a.getLastColumn()), c2 = Math.max(a.getFirstColumn(), a.getLastColumn());
            int r = r1, c = c1;
            // A one-column range takes the caller's row. Example: rows 2 to 9 in one column with
            // the caller at row 7 read row 7, while a caller at row 12, or any range spanning both
            // rows and columns, gives #VALUE!.
            if (r1 != r2) {
                if (c1 != c2 || row < r1 || row > r2) {
                    throw new FunctionException((byte) 2);
                }
                r = row;
            } else if (c1 != c2) {
                if (col < c1 || col > c2) {
                    throw new FunctionException((byte) 2);
                }
                c = col;
            }
            return context.getSheet(sheetOf(a, sheet)).getCellValue(r, c, true);
        }
        // Only element [0][0] is read, whatever the array's size.
        if (arg instanceof Object[][]) {
            return ((Object[][]) arg)[0][0];
        }
        // Numbers, text, logicals, errors and null are returned as they are.
        return arg;
    }

    /**
     * A value as a number: numbers as they are, TRUE/FALSE 1/0, an empty value 0, numeric text
     * converted; an error throws its code, other text #VALUE!.
     */
    public static double toNumber(Object value) throws FunctionException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        // Both null and BlankValue stand for an empty cell here and count as 0.
        if (value == null || value instanceof BlankValue) {
            return 0;
        }
        if (value instanceof ErrorResult) {
            throw new FunctionException(((ErrorResult) value).getErrorCode());
        }
        // Anything else is read through its toString and the NUMBER pattern: " 12.5 " gives 12.5,
        // "abc" gives #VALUE!.
        Double d = parseNumber(value.toString());
        if (d == null) {
            throw new FunctionException((byte) 2);
        }
        return d.doubleValue();
    }

    /** Numeric text as a number, or null. */
    public static Double parseNumber(String text) {
        String t = text.trim();
        return NUMBER.matcher(t).matches() ? Double.valueOf(t) : null;
    }

    /**
     * A value as text: a number in its general form (up to 15 significant digits), TRUE/FALSE,
     * "" for an empty value; an error throws its code.
     */
    public static String toText(Object value) throws FunctionException {
        // Errors are tested first, so an error value never reaches toString.
        if (value instanceof ErrorResult) {
            throw new FunctionException(((ErrorResult) value).getErrorCode());
        }
        if (value == null || value instanceof BlankValue) {
            return "";
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
        }
        if (value instanceof Number) {
            return formatNumber(((Number) value).doubleValue());
        }
        return value.toString();
    }

    /** A number in the spreadsheet's general form. */
    public static String formatNumber(double d) {
        // Zero, including -0.0, is returned directly as "0".
        if (d == 0) {
            return "0";
        }
        // new BigDecimal(d) holds the exact binary value, so rounding to 15 significant digits
        // removes binary noise: 0.1 + 0.2 becomes 0.3. stripTrailingZeros then leaves the fewest
        // digits.
        BigDecimal b = new BigDecimal(d).round(new MathContext(15)).stripTrailingZeros();
        double abs = Math.abs(d);
        // Magnitudes of 1e15 and above, or below 1e-9, use scientific form.
        if (abs >= 1e15 || abs < 1e-9) {
            String s = b.unscaledValue().abs().toString();
            // exp is the decimal exponent of the leading digit. For 1.5e20 the stripped value is
            // unscaled 15 with scale -19, so exp = 2 - 1 + 19 = 20.
            int exp = s.length() - 1 - b.scale();
            String mant = s.length() > 1 ? s.charAt(0) + "." + s.substring(1) : s;
            // The exponent always has a sign and at least two digits: 1.5e20 gives "1.5E+20" and
            // 2e-10 gives "2E-10".
            return (d < 0 ? "-" : "") + mant + "E" + (exp < 0 ? "-" : "+") + (Math.abs(exp) < 10 ? "0" : "") + Math.abs(exp);
        }
        // Between the limits the digits are plain: 1234.5 gives "1234.5" and 1e14 gives
        // "100000000000000".
        return b.toPlainString();
    }

    /** True if the result class asks for an array (2), as array arguments are typed. */
    public static boolean isArrayType(byte resultClass) {
        return resultClass == 2;
    }

    public static boolean isArrayResult(byte resultClass) { return isArrayType(resultClass); }

    /** The cells of a sheet, for a reference that names it. */
    public static com.tf.cvcalc.doc.CellMatrix resolveMatrix(CalcContext context, int sheet, CellArea area) {
        return context.getCellMatrix(sheet);
    }

    /** One value of an argument at (row, col) of the sheet, as getValue gives it. */
    public static Object resolveValue(int depth, CalcContext context, int sheet, byte resultClass, Object arg,
                                      int row, int col) throws FunctionException {
        return getValue(context, sheet, arg, row, col);
    }

    /**
     * The argument lists an array formula evaluates the function with: where an argument the
     * function takes as one value (type 1) is an array, one list per element, row by row, with
     * the element in its place; several such arrays go element by element together, a missing
     * element being #N/A. Without such an argument, the list given.
     */
    public static Object[][] toArrayValues(com.tf.cvcalc.doc.func.BaseFunction function, Object[] args) {
        // n is the largest element count, rows times first-row width, among array arguments that
        // the function takes as one value, and at least 1. Example: arguments (a 2x3 array, 5, a
        // 1x2 array) with types {1} give n = 6.
        int[] types = function.getArgTypes();
        int n = 1;
        for (int i = 0; i < args.length; i++) {
            if (isValueArray(types, i, args[i])) {
                n = Math.max(n, ((Object[][]) args[i]).length * ((Object[][]) args[i])[0].length);
            }
        }
        Object[][] lists = new Object[n][];
        for (int k = 0; k < n; k++) {
            // Each list starts as a clone of args, so non-array arguments repeat in every list and
            // the caller's args stay unchanged.
            lists[k] = args.clone();
            for (int i = 0; i < args.length; i++) {
                if (isValueArray(types, i, args[i])) {
                    Object[][] a = (Object[][]) args[i];
                    int w = a[0].length;
                    // Element k lies at row k / w, column k % w, so order is row by row. In the
                    // example, list 4 takes element [1][1] of the 2x3 array and #N/A for the 1x2
                    // array, since 4 >= 2.
                    lists[k][i] = k < a.length * w ? a[k / w][k % w] : new com.tf.cvcalc.base.formula.ErrorValue((byte) 6);
                }
            }
        }
        return lists;
    }

    private static boolean isValueArray(int[] types, int i, Object arg) {
        // An argument past the end of the type table uses the last type; with a null or empty
        // table no argument is split.
        return types != null && types.length > 0 && types[Math.min(i, types.length - 1)] == 1 && arg instanceof Object[][];
    }

    public static Object[][] splitArrayArguments(com.tf.cvcalc.doc.func.BaseFunction f, Object[] args) { return toArrayValues(f, args); }
    public static Object[][] split(com.tf.cvcalc.doc.func.BaseFunction f, Object[] args) { return splitArrayArguments(f, args); }
    public static Object[][] toArgArrays(com.tf.cvcalc.doc.func.BaseFunction f, Object[] args) { return splitArrayArguments(f, args); }

    public static Object[][] toArray(com.tf.cvcalc.doc.func.BaseFunction f, Object[] args) { return toArrayValues(f, args); }
}
