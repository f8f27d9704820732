/*
 * Predicts y at a given x from the least-squares line through known (x, y) pairs. evaluate reads x
 * as a number, takes the known y and x values as two arrays from ArgArrays.extract, and forecast
 * builds the slope and intercept from four running sums.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArgArrays;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class FORECAST extends BaseFunction {
    private static final int[] ARG_TYPES;

    static {
        ARG_TYPES = new int[]{1, 2, 2};
    }

    public FORECAST() {
        super.returnKind = 1;
        super.setFunctionId((byte) 40);
        super.setReturnType((byte) 6);
    }

    /**
     * Argument 0 defaults to the number default, and the two ranges default to the array default.
     */
    public Object getDefaultValue(final int argIndex) {
        if (argIndex == 0) {
            return this.numberDefault;
        }
        return this.arrayDefault;
    }

    public int[] getArgTypes() {
        return FORECAST.ARG_TYPES;
    }

    public int getMinArgCount() {
        return 1;
    }

    protected final Object evaluate(final CalcContext context, final Object[] args, final int sheet, final int row, final int col, final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {
        try {
            final NumberArgEvaluator n = this.numberEvaluator(context);
            n.setContext(sheet, row, col);
            final double x = n.toDouble(args[0]);
            final double[][] arr = ArgArrays.extract(context, sheet, args[1], args[2], true);
            return new Double(this.forecast(x, arr[0], arr[1]));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.log(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    public double forecast(final double x, final double[] y_known, final double[] x_known) throws FunctionException {
        double sum_x2 = 0.0;
        double sum_xy = 0.0;
        double sum_x = 0.0;
        double sum_y = 0.0;
        // The pair count comes from y_known, so x_known must have at least as many entries.
        for (int i = 0; i < y_known.length; ++i) {
            sum_x2 += x_known[i] * x_known[i];
            sum_xy += x_known[i] * y_known[i];
            sum_x += x_known[i];
            sum_y += y_known[i];
        }
        // s0 is n times the sum of squares minus the square of the sum. It is 0 when every known x
        // is the same or there are no pairs, and that is error code 1.
        final double s0 = y_known.length * sum_x2 - sum_x * sum_x;
        if (s0 == 0.0) {
            throw new FunctionException((byte) 1);
        }
        // Example: x_known {1, 2, 3} and y_known {2, 4, 6} give s0 = 6, m = 2 and b = 0, so
        // forecasting x = 4 yields 8.
        final double m = (y_known.length * sum_xy - sum_x * sum_y) / s0;
        final double b = (sum_y * sum_x2 - sum_x * sum_xy) / s0;
        final double result = m * x + b;
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            throw new FunctionException((byte) 5);
        }
        return result;
    }
}
