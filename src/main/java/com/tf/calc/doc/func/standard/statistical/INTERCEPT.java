package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.MatrixPairs;

/**
 *
 * Calculates the point at which a line will intersect the y-axis by using a best-fit
 * regression line plotted through the known x-values and y-values.
 *
 * Syntax INTERCEPT(known_y's,known_x's)
 *
 * Known_y's is a dependent set of observations or data.
 *
 * Known_x's is an independent set of observations or data.
 */
public class INTERCEPT extends BaseFunction {

    private static final int[] argumentTypes = new int[] {
        2, 2
    };

    public INTERCEPT()
    {
        evaluationMode = 1;
        defaultError = ARGUMENT_ERROR;
        setFunctionId((byte) 9);
        setResultType((byte) 17);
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
     * Gets true if this function requires array as an argument.
     *
     * @return true if this function requires array as an argument.
     */
    public boolean requiresArray() {
        return true;
    }

    /**
     * Indicates whether this function is data sensitive. Data sensitive means slowness.
     * The function is analyzed more specially.
     *
     * @return false
     */
    public boolean isVolatile() {
        return false;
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
            // Index 0 of the pair holds the y values and index 1 the x values, matching the order
            // of the known_y's and known_x's arguments.
            double[][] doubleValues = MatrixPairs.extractPair(ctx, sheet, args[0], args[1], true);
            return new Double(computeIntercept(doubleValues[0], doubleValues[1]));
        } catch (FunctionException e) {
            return new ErrorValue(e.getCode());
        } catch (Throwable e) {
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * The first array is y and the second is x. Both must have the same length, or code 6 is
     * returned.
     */
    public double computeIntercept(double[] ys, double[] xs) throws FunctionException {
        if (xs.length != ys.length) {
            throw new FunctionException((byte) 6);
        }
        int n = xs.length;
        double meanX = 0.0;
        double meanY = 0.0;
        for (int i = 0; i < n; i++) {
            meanX += xs[i];
            meanY += ys[i];
        }
        // With no data, n is 0 and the means become NaN. The final check then reports code 1.
        meanX /= n;
        meanY /= n;

        double Sxy = 0;
        double Sxx = 0;
        for (int i = 0; i < n; i++) {
            Sxy += (xs[i] - meanX) * (ys[i] - meanY);
            Sxx += (xs[i] - meanX) * (xs[i] - meanX);
        }
        // The intercept is meanY - slope * meanX, with slope = Sxy / Sxx. For example, x={1,2,3}
        // and y={2,4,6} give meanX=2, meanY=4, Sxy=4 and Sxx=2, so the slope is 2 and the
        // intercept is 0.
        double result = meanY - (Sxy / Sxx) * meanX;
        // When all x values are equal, Sxx is 0, so the slope is infinite or NaN. That case ends
        // here as code 1.
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            throw new FunctionException((byte) 1);
        }
        return result;
    }
}
