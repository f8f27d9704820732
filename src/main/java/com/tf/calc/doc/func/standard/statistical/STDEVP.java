package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.math.SUM;
import com.tf.calc.doc.func.standard.math.SUMSQ;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;

public class STDEVP extends BaseFunction {

    // Static area
    private static final int[] argumentTypes = new int[]{6};

    // Member area
    public STDEVP() {
        minArgs = 1;
        setCategory((byte) 98);
        setResultType((byte) 1);
    }

    public int[] getArgumentTypes() {
        return argumentTypes;
    }

    public int getMinArgumentCount() {
        return 1;
    }

    public boolean isArrayAllowed() {
        return true;
    }

    public boolean isVolatile() {
        return false;
    }

    protected final Object evaluate(
            CalcContext cx, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
        try {
            ArrayArgEvaluator aae = getArrayEvaluator(cx);
            aae.setArgs(sheet, args);
            aae.setTextAsZero(true);
            aae.setBooleanAsNumber(true);
            return new Double(populationStdev(aae.getValues()));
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

    public static synchronized double populationStdev(double[] v) throws FunctionException {

        /* we use the invariant for variance (standard deviation)
         *
         * sum((x-k)^2, x, v[n]) = sum(x^2, x, v[n]) - [sum(x, x, v[n])]^2 / n
         *
         */
        int n = v.length;
        double k = SUM.sum(v);
        double sumOfSquares = SUMSQ.sumOfSquares(v);

        // An empty sample gives error 1.
        if (v.length == 0) throw new FunctionException((byte) 1);
        // Casting n before n*n keeps the product in double, so large counts cannot overflow int.
        // Example: {2,4,4,4,5,5,7,9} has n=8, sum 40 and sum of squares 232, so (1856-1600)/64 = 4
        // and the result is 2.
        // Rounding can leave the numerator slightly below 0 for equal values, so it is clamped at
        // 0. Overflow reports error 1.
        double z = Math.sqrt(Math.max(0, n * sumOfSquares - k * k) / ((double) n * n));
        if (Double.isInfinite(z) || Double.isNaN(z)) throw new FunctionException((byte) 1);
        return z;
    }
}
