package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.RangeArgEvaluator;

public class GEOMEAN extends BaseFunction {
    private static final int[] ARG_TYPES;

    static {
        ARG_TYPES = new int[]{6};
    }

    public int[] getArgTypes() {
        return GEOMEAN.ARG_TYPES;
    }

    public GEOMEAN() {
        super.returnKind = 1;
        super.setFunctionId((byte) 98);
        super.setReturnType((byte) 1);
    }

    public int getMinArgCount() {
        return 1;
    }

    public boolean skipsEmpty() {
        return true;
    }

    public boolean skipsText() {
        return false;
    }

    protected final Object evaluate(final CalcContext context, final Object[] args, final int sheet, final int row, final int col, final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {
        try {
            final RangeArgEvaluator r = this.rangeEvaluator(context);
            r.collect(sheet, args);
            r.setIgnoreNonNumeric(true);
            final double[] values = r.getValues();
            return new Double(this.geometricMean(values));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.log(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Takes the n-th root of the product of the values, as e to the mean of their logarithms, so
     * that the product can neither overflow nor underflow. For example, {2, 8} gives √16 = 4.
     */
    public double geometricMean(final double[] values) throws FunctionException {
        double logSum = 0.0;
        for (int i = 0; i < values.length; ++i) {
            // The negated test also rejects NaN, so zero, negative values and NaN all raise the
            // error.
            if (!(values[i] > 0.0)) {
                throw new FunctionException((byte) 5);
            }
            logSum += Math.log(values[i]);
        }
        // An empty array gives exp(0 / 0), which is NaN in Java and becomes an error below.
        final double result = Math.exp(logSum / values.length);
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            throw new FunctionException((byte) 5);
        }
        return result;
    }
}
