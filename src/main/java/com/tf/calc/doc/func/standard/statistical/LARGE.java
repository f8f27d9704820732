package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.func.ArgumentCollector;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * Returns the k-th largest value in a data set. You can use this function to select a value
 * based on its relative standing. For example, you can use LARGE to return the highest, runner-up,
 * or third-place score.
 */
public class LARGE extends BaseFunction {

    private static final int[] argumentTypes = new int[] {
        3, 1
    };

    /**
     * Creates new LARGE
     */

    public LARGE() {
        evaluationMode = 1;
        setFunctionId((byte) 42);
        setResultType((byte) 1);
    }

    /**
     * Returns the arguments types of this function, TF defined data types.
     *
     * @return The arguments types.
     */
    public int[] getArgumentTypes() {
        return argumentTypes;
    }

    public int getMinArgCount()
    {
        return 1;
    }

    /**
     * Evaluates the arguments as an array formula.
     */
    public Object[][] evaluateArray(Object[] arg) {
        return FormulaValues.toArrayValues(this, arg);
    }

    /**
     * Evaluates an array of arguments and return the result
     *
     * @param ctx the interface to get context information.
     * @param args the arguments used by this function.
     * @param sheet the sheet of an argument
     * @param row the row of an argument
     * @param col the column of an argument
     * @param rowOffset the row offset in an array
     * @param resultClass the result class expected
     * @param arrayFill whether an array is being filled or not
     * @return the result value of applying this function to the given arguments.
     */
    protected final Object evaluate(CalcContext ctx, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset,
        byte resultClass, boolean arrayFill) {
        try {
            ArgumentCollector collector = createCollector(ctx);
            collector.collect(sheet, args[0]);
            collector.setIgnoreText(true);
            double[] data = collector.toDoubleArray();

            NumberArgEvaluator ev = createEvaluator(ctx);
            ev.init(sheet, row, col);
            // value k
            int k = toInt(Double.valueOf(ev.toNumber(args[1])));

            return new Double(kthLargest(data, k));
        } catch (FunctionException e) {
            return new ErrorValue(e.getCode());
        } catch (Throwable e) {
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    public static final double kthLargest(double[] data, int k) throws FunctionException {
        // k must be in 1..data.length, and an empty data set or an out-of-range k gives code 5.
        if (k <= 0 || data.length == 0 || data.length < k) {
            throw new FunctionException((byte) 5);
        }

        int low = 0;
        // newData is the same array as data, so sorting reorders the caller's array in place.
        double[] newData = data;

        // sorts in descending order, so the k-th largest value sits at index k - 1
        newData = sortDescending(newData, low, newData.length - 1);
        return newData[k - 1];
    }

    /**
     * Recurses into both sides of every partition, so the whole range ends up sorted in descending
     * order. For example, {3,1,2} becomes {3,2,1}, and k=2 then returns 2.
     */
    public static double[] sortDescending(double[] data, int low, int high) {
        if (low < high) {
            int p = partition(data, low, high);
            sortDescending(data, low, p - 1);
            sortDescending(data, p + 1, high);
        }
        return data;
    }

    private static int partition(double[] data, int low, int high) {
        // The middle element is the pivot and is first swapped to low. Values strictly greater
        // than the pivot are gathered just after low, with s marking the last one.
        double pivotValue = data[(low + high) / 2];
        double temp = data[(low + high) / 2];
        data[(low + high) / 2] = data[low];
        data[low] = temp;

        int s = low;
        for (int i = low + 1; i <= high; i++) {
            if (data[i] > pivotValue) {
                temp = data[++s];
                data[s] = data[i];
                data[i] = temp;
            }
        }
        // Swapping the pivot into s leaves only larger values to its left and values no greater
        // than it to its right. Ties stay on the right side.
        temp = data[low];
        data[low] = data[s];
        data[s] = temp;
        return s;
    }
}
