/*
 * Computes the least-squares slope of two equal-length number series, taking the first argument as
 * the y values and the second as the x values. evaluate flattens both arguments through
 * ArgumentSplitter into a pair of double arrays and passes them to the static slope method. slope
 * does the arithmetic and signals bad input by throwing FunctionException. evaluate turns that
 * exception's code into an ErrorValue, and any other throwable is logged and reported as error 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArgumentSplitter;
import com.tf.cvcalc.doc.func.BaseFunction;

public class SLOPE extends BaseFunction {

    // Static area
    private static final int[] argumentTypes = new int[]{2, 2};

    // Member area
    public SLOPE() {
        minArgs = 1;
        maxArgs = MAX_ARGS;
        setCategory((byte) 9);
        setResultType((byte) 17);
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
            // v[0] comes from args[0] and becomes y in slope, and v[1] comes from args[1] and
            // becomes x.
            double[][] v = ArgumentSplitter.splitArrays(cx, sheet, args[0], args[1], true);
            return new Double(slope(v[0], v[1]));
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
    public static final synchronized double slope(double[] y, double[] x) throws FunctionException {
        double result;
        int i;

        double sumX2 = 0.;
        double sumXY = 0.;
        double sumX = 0.;
        double sumY = 0.;
        // An empty series gives error 1, and series of different lengths give error 6.
        if (y.length == 0 || x.length == 0)
            throw new FunctionException((byte) 1);
        if (!(y.length == x.length)) throw new FunctionException((byte) 6);
        int n = y.length;
        // The second array is the independent variable: sumX2 and sumX accumulate x, and sumY
        // accumulates y. Example: y={2,4,6} and x={1,2,3} give n=3, sumX2=14, sumX=6, sumY=12 and
        // sumXY=28.
        for (i = 0; i < n; i++) {
            sumX2 += x[i] * x[i];
            sumXY += x[i] * y[i];
            sumX += x[i];
            sumY += y[i];
        }
        // The denominator is zero when every x is equal, e.g. x={2,2} gives 2*8-2*... more exactly
        // 2*8-4*4=0, which reports error 5 before any division happens.
        double sumProd = n * sumX2 - sumX * sumX;
        if (sumProd == 0) throw new FunctionException((byte) 5);
        // Continuing the example above: (3*28-6*12)/(3*14-6*6) = 12/6 = 2.
        result = (n * sumXY - sumX * sumY) / sumProd;
        if (Double.isInfinite(result) || Double.isNaN(result)) throw new FunctionException((byte) 5);

        return result;
    }
}
