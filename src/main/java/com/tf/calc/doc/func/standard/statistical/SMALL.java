/*
 * Returns the k-th smallest value of an array or range argument. evaluate reads the values through
 * the ArrayArgEvaluator and reads k through a strict NumberArgEvaluator, converting it with toInt.
 * It then calls kthSmallest, which sorts the values with a recursive quicksort and indexes into
 * the sorted array. FunctionException codes become ErrorValues, and any other throwable is logged
 * and reported as error 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class SMALL extends BaseFunction {

    // Static area
    private static final int[] argumentTypes = new int[]{3, 1};

    // Member area
    public SMALL() {
        minArgs = 1;
        setCategory((byte) 42);
        setResultType((byte) 1);
    }

    public int[] getArgumentTypes() {
        return argumentTypes;
    }

    public int getMinArgumentCount() {
        return 1;
    }

    public Object[][] splitArrayArguments(Object[] args) {
        return FormulaValues.split(this, args);
    }

    protected final Object evaluate(
            CalcContext cx, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
        try {
            ArrayArgEvaluator aae = getArrayEvaluator(cx);
            aae.setArgs(sheet, args[0]);
            double[] v = aae.getValues();

            NumberArgEvaluator nae = getNumberEvaluator(cx);
            nae.setContext(sheet, row, col);
            nae.setStrict(true);
            int k = toInt(new Double(nae.evaluate(args[1])));
            return new Double(kthSmallest(v, k));
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /*****************************************************
     * inner code
     */
    public final static synchronized double kthSmallest(double[] x, int k) throws FunctionException {

        // k is 1-based and must lie in 1..length, so an empty array or an out-of-range k gives
        // error 5.
        if (k <= 0 || x.length == 0 || x.length < k) throw new FunctionException((byte) 5);
        // This sorts x itself, so the caller's array is reordered; with x={5,1,4,2,3} and k=2 the
        // array becomes {1,2,3,4,5} and the result is 2.
        double[] n = quickSort(x, 0, x.length - 1);

        return n[k - 1];
    }

    // Sorts a[lo0..hi0] in place and returns the same array.
    public static synchronized double[] quickSort(double[] a, int lo0, int hi0) {
        // A range of zero or one element ends the recursion. The pivot at index p is already in
        // its final slot, so it is left out of both halves.
        if (lo0 < hi0) {
            int p = partition(a, lo0, hi0);
            quickSort(a, lo0, p - 1);
            quickSort(a, p + 1, hi0);
        }
        return a;
    }

    // Partitions a[l..r] around its middle element and returns the element's final index.
    private static synchronized int partition(double[] a, int l, int r) {
        // The middle element is swapped into a[l] to act as the pivot, and last marks the end of
        // the block of values smaller than it. Example: {5,1,4,2,3} with l=0 and r=4 uses pivot 4,
        // ends as {3,1,2,4,5} and returns 3.
        int mid = (l + r) / 2;
        double x = a[mid];
        a[mid] = a[l];
        a[l] = x;

        int last = l;
        for (int i = l + 1; i <= r; i++) {
            // Only strictly smaller values move left, so values equal to the pivot stay on its
            // right.
            if (a[i] < x) {
                last++;
                double t = a[last];
                a[last] = a[i];
                a[i] = t;
            }
        }
        // Swapping the pivot into slot last leaves the smaller values before it and the rest after
        // it.
        double t = a[l];
        a[l] = a[last];
        a[last] = t;
        return last;
    }
}
