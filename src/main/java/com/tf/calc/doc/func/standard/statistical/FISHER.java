/*
 * Applies the Fisher transformation 0.5 * ln((1 + x) / (1 - x)) to one number. evaluate reads the
 * argument, turns a FunctionException into its error value, and logs any other failure as error
 * code 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class FISHER extends BaseFunction {
    private static final int[] ARG_TYPES;

    static {
        ARG_TYPES = new int[]{1};
    }

    public int[] getArgTypes() {
        return FISHER.ARG_TYPES;
    }

    public FISHER() {
        super.returnKind = 1;
        super.setFunctionId((byte) 0);
        super.setReturnType((byte) 1);
    }

    public int getMinArgCount() {
        return 1;
    }

    protected final Object evaluate(final CalcContext context, final Object[] args, final int sheet, final int row, final int col, final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {
        try {
            final NumberArgEvaluator n = this.numberEvaluator(context);
            n.setContext(sheet, row, col);
            final double x = n.toDouble(args[0]);
            return new Double(this.fisherTransform(x));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.log(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    public double fisherTransform(final double x) throws FunctionException {
        // At x = 1 the quotient would divide by zero, and at x = -1 it is 0, whose logarithm is
        // infinite, so both ends are error code 5.
        if (x == 1.0 || x == -1.0) {
            throw new FunctionException((byte) 5);
        }
        final double m = (1.0 + x) / (1.0 - x);
        // Any x outside -1 to 1 makes m negative, which is error code 5. For x = 0.5, m = 3 and
        // the result is about 0.549.
        if (m < 0.0) {
            throw new FunctionException((byte) 5);
        }
        return 0.5 * Math.log(m);
    }
}
