/*
 * Computes the right-tail F distribution probability for a value and two degrees of freedom.
 * evaluate reads the three arguments as numbers, converts both degrees of freedom with toLong and
 * passes them to fDistribution, which reduces the probability to one call of
 * BETADIST.betaIncomplete. A FunctionException raised anywhere becomes an ErrorValue with its own
 * code, and any other Throwable is logged and becomes error code 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class FDIST extends BaseFunction {
    private static final int[] ARG_TYPES;

    static {
        ARG_TYPES = new int[]{1, 1, 1};
    }

    public int[] getArgTypes() {
        return ARG_TYPES;
    }

    public FDIST() {
        super.returnKind = 1;
        super.setFunctionId((byte) 10);
        super.setReturnType((byte) 1);
    }

    public int getMinArgCount() {
        return 1;
    }

    protected final Object evaluate(final CalcContext context, final Object[] args, final int sheet, final int row, final int col, final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {
        try {
            final NumberArgEvaluator n = this.numberEvaluator(context);
            n.setContext(sheet, row, col);
            final double f = n.toDouble(args[0]);
            final long d1 = this.toLong(Double.valueOf(n.toDouble(args[1])));
            final long d2 = this.toLong(Double.valueOf(n.toDouble(args[2])));
            return new Double(this.fDistribution(f, d1, d2));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.log(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    public double fDistribution(final double x, final long d1, long d2) throws FunctionException {
        // maxDOF is 10^10, and the second check rejects a degree of freedom above it with error
        // code 5.
        final long maxDOF = (long) Math.pow(10.0, 10.0);
        if (x < 0.0 || d1 < 1L || d2 < 1L) {
            throw new FunctionException((byte) 5);
        }
        if (x < 0.0 || d1 < 1L || d1 > maxDOF || d2 < 1L || d2 > maxDOF) {
            throw new FunctionException((byte) 5);
        }
        // d1 * x is a double, so the sum and the quotient are floating point, not long division.
        // At x = 0 the third argument is d2 / d2 = 1, and it falls toward 0 as x grows.
        final double retVal = BETADIST.betaIncomplete(d2 * 0.5, d1 * 0.5, d2 / (d2 + d1 * x));
        if (Double.isInfinite(retVal) || Double.isNaN(retVal)) {
            throw new FunctionException((byte) 5);
        }
        return retVal;
    }
}
