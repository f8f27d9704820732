/*
 * Reverses the Fisher transformation, mapping any number y back into -1 to 1 by (e^(2y) - 1) /
 * (e^(2y) + 1). evaluate reads one number and converts failures to error values as the other
 * functions here do.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class FISHERINV extends BaseFunction {
    private static final int[] ARG_TYPES;

    static {
        ARG_TYPES = new int[]{1};
    }

    public int[] getArgTypes() {
        return FISHERINV.ARG_TYPES;
    }

    public FISHERINV() {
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
            final double y = n.toDouble(args[0]);
            return new Double(this.inverseFisherTransform(y));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.log(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    public double inverseFisherTransform(final double y) throws FunctionException {
        double x = (Math.exp(2.0 * y) - 1.0) / (Math.exp(2.0 * y) + 1.0);
        // For large |y| the exponentials overflow, and infinity over infinity is NaN. Beyond ±354
        // the result is therefore set to ±1, the value the quotient already rounds to there.
        if (y > 354.0) {
            x = 1.0;
        } else if (y < -354.0) {
            x = -1.0;
        }
        // A NaN y fails both range tests and yields a NaN x, which becomes error code 5.
        if (!Double.isInfinite(x) && !Double.isNaN(x)) {
            return x;
        }
        throw new FunctionException((byte) 5);
    }
}
