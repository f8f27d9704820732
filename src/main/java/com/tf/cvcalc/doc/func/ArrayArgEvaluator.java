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
 * numeric text given directly counts; in a range or array only numbers count, and text or empty
 * cells are skipped when asked, else read as NaN. An error anywhere throws its code. The flags
 * apply when the values are read, so they may be set after the arguments.
 */
public class ArrayArgEvaluator {

    protected final CalcContext context;
    protected int sheet;
    protected Object[] args = new Object[0];
    protected int mode;
    protected int flags;
    protected boolean ignoreText;
    protected boolean ignoreEmpty;

    public ArrayArgEvaluator(CalcContext context) {
        this.context = context;
    }

    /** The calling sheet, the arguments, and the collector's mode and flags. */
    public void setArgs(int sheet, Object[] args, int mode, int flags) {
        this.sheet = sheet;
        this.args = args;
        this.mode = mode;
        this.flags = flags;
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
            if (arg instanceof MultiArea) {
                for (int i = 0; i < ((MultiArea) arg).getAreaCount(); i++) {
                    addArray(values, FormulaValues.resolveArea(context, sheet, ((MultiArea) arg).getArea(i)));
                }
            } else if (arg instanceof CellArea && !(arg instanceof ErrorResult)) {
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

    // Members the statistical functions (part 1) call.

    // Members the statistical functions (part 2) call.

    // Members the financial and date functions call.

    // Members the text functions call.

    // Members the information and logical functions call.

    // Members the lookup functions call.

    // Members the database functions call.
}
