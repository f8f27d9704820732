/*
 * An instance keeps state between calls and is driven in order. setArgs, or any collect overload,
 * stores the sheet, arguments and flags and resets both skip switches; optional setters then
 * adjust them, and getValues reads everything. setTextAsZero and setBooleanAsNumber work
 * differently: they rewrite the stored arguments at once, turning ranges into arrays. So they must
 * follow setArgs, and a later setArgs discards their effect.
 */
package com.tf.cvcalc.doc.func;

import java.util.ArrayList;
import java.util.List;

import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * Gathers the numbers of a list of arguments: values, ranges and arrays. A number, a logical or
 * numeric text given directly counts; in a range or array only numbers count: text, logicals and
 * empty cells are skipped, or read as NaN once setIgnoreText/setIgnoreEmpty(false) is set. An
 * error anywhere throws its code. The flags apply when the values are read, so they may be set
 * after the arguments.
 */
public class ArrayArgEvaluator {

    protected final CalcContext context;
    protected int sheet;
    /**
     * Starts empty, so getValues before any setArgs returns an empty array.
     */
    protected Object[] args = new Object[0];
    protected int mode;
    /**
     * Tested against ALL_VALUES by setTextAsZero and setBooleanAsNumber.
     */
    protected int flags;
    /**
     * When false, text and logical cells inside ranges and arrays are kept as NaN.
     */
    protected boolean ignoreText;
    /**
     * When false, empty cells inside ranges and arrays are kept as NaN.
     */
    protected boolean ignoreEmpty;

    public ArrayArgEvaluator(CalcContext context) {
        this.context = context;
    }

    /**
     * The calling sheet, the arguments, the mode and the flags, replacing any earlier ones. Text,
     * logicals and empty cells of a range or array are skipped unless a setter says otherwise.
     */
    public void setArgs(int sheet, Object[] args, int mode, int flags) {
        this.sheet = sheet;
        this.args = args;
        this.mode = mode;
        this.flags = flags;
        // Resetting here stops switches from an earlier call on a reused instance from carrying
        // over, so setIgnoreText and setIgnoreEmpty must come after setArgs.
        setIgnoreText(true);
        setIgnoreEmpty(true);
    }

    public void setIgnoreText(boolean ignoreText) {
        this.ignoreText = ignoreText;
    }

    public void setIgnoreEmpty(boolean ignoreEmpty) {
        this.ignoreEmpty = ignoreEmpty;
    }

    /** The numbers, in argument order and row by row inside a range. */
    public double[] getValues() throws FunctionException {
        List<Double> values = new ArrayList<Double>();
        for (Object arg : args) {
            // Each area of a multi-area reference is read in turn, so values follow area order.
            if (arg instanceof MultiArea) {
                for (int i = 0; i < ((MultiArea) arg).getAreaCount(); i++) {
                    addArray(values, FormulaValues.resolveArea(context, sheet, ((MultiArea) arg).getArea(i)));
                }
            } else if (arg instanceof CellArea && !(arg instanceof ErrorResult)) {
                // References are read on the stored sheet unless a PivotReference names its own.
                addArray(values, FormulaValues.resolveArea(context, sheet, (CellArea) arg));
            } else if (arg instanceof Object[][]) {
                addArray(values, (Object[][]) arg);
            } else if (arg != null && !(arg instanceof BlankValue)) {
                values.add(FormulaValues.toNumber(arg));
            }
        }
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i).doubleValue();
        }
        return result;
    }

    protected void addArray(List<Double> values, Object[][] array) throws FunctionException {
        for (Object[] line : array) {
            for (Object v : line) {
                if (v instanceof Number) {
                    values.add(((Number) v).doubleValue());
                } else if (v instanceof ErrorResult) {
                    throw new FunctionException(((ErrorResult) v).getErrorCode());
                } else if (v == null || v instanceof BlankValue ? !ignoreEmpty : !ignoreText) {
                    values.add(Double.NaN);
                }
            }
        }
    }

    /** Flag of the functions that count every value (VARA, STDEVA, ...): see setTextAsZero. */
    public static final int ALL_VALUES = 0x200;

    /**
     * Every collect and setArgs overload ends here. The short forms wrap a single argument in a
     * one-element array and pass mode and flags as 0, so the ALL_VALUES conversions then do
     * nothing.
     */
    public void collect(int sheet, Object[] args, int mode, int flags) { setArgs(sheet, args, mode, flags); }

    public void collect(int sheet, Object arg, int mode, int flags) { collect(sheet, new Object[] {arg}, mode, flags); }
    public void collect(int sheet, Object[] args) { collect(sheet, args, 0, 0); }
    public void collect(int sheet, Object arg) { collect(sheet, new Object[] {arg}, 0, 0); }
    public void setArgs(int sheet, Object[] args) { collect(sheet, args); }
    public void setArgs(int sheet, Object arg) { collect(sheet, arg); }

    /** With ALL_VALUES among the flags, text in a range or array counts as 0. */
    public void setTextAsZero(boolean textAsZero) {
        // With false, or without ALL_VALUES, nothing happens; an earlier replacement is not
        // undone.
        if (textAsZero && (flags & ALL_VALUES) != 0) {
            replaceValues(String.class);
        }
    }

    /** With ALL_VALUES among the flags, a logical in a range or array counts as 1 or 0. */
    public void setBooleanAsNumber(boolean booleanAsNumber) {
        if (booleanAsNumber && (flags & ALL_VALUES) != 0) {
            replaceValues(Boolean.class);
        }
    }

    public void setStrict(boolean strict) { setTextAsZero(strict); }
    public void setKeepEmpty(boolean keepEmpty) { setBooleanAsNumber(keepEmpty); }
    public void setSkipNonNumeric(boolean skip) { setIgnoreText(skip); }

    /** Reads the ranges and arrays of the arguments, with each value of the kind as a number. */
    private void replaceValues(Class<?> kind) {
        // Works on a clone, so args is replaced only after every argument has been converted.
        Object[] given = args.clone();
        for (int i = 0; i < given.length; i++) {
            List<Object[]> lines = new ArrayList<Object[]>();
            if (given[i] instanceof MultiArea) {
                for (int a = 0; a < ((MultiArea) given[i]).getAreaCount(); a++) {
                    // All areas of a multi-area reference are joined into one list of rows, which
                    // becomes a single array.
                    lines.addAll(java.util.Arrays.asList(FormulaValues.resolveArea(context, sheet, ((MultiArea) given[i]).getArea(a))));
                }
            } else if (given[i] instanceof CellArea && !(given[i] instanceof ErrorResult)) {
                lines.addAll(java.util.Arrays.asList(FormulaValues.resolveArea(context, sheet, (CellArea) given[i])));
            } else if (given[i] instanceof Object[][]) {
                lines.addAll(java.util.Arrays.asList((Object[][]) given[i]));
            } else {
                // Direct values stay as given; only ranges and arrays are converted.
                continue;
            }
            Object[][] values = new Object[lines.size()][];
            for (int r = 0; r < values.length; r++) {
                // Each row is cloned so a caller's array argument is not altered.
                values[r] = lines.get(r).clone();
                for (int c = 0; c < values[r].length; c++) {
                    Object v = values[r][c];
                    if (kind.isInstance(v)) {
                        // Strings become 0, TRUE 1 and FALSE 0. A converted range is now an array,
                        // so later reads no longer see the sheet, and calling both setters
                        // converts text and logicals alike.
                        values[r][c] = Double.valueOf(v instanceof Boolean && ((Boolean) v).booleanValue() ? 1 : 0);
                    }
                }
            }
            given[i] = values;
        }
        args = given;
    }

    /** Whether the function asked for empty cells to be skipped (kept as given). */
    protected boolean skipBlanks;

    public void setSkipBlanks(boolean skipBlanks) { this.skipBlanks = skipBlanks; }
}
