/*
 * Finds the x at which the cumulative gamma distribution with shape alpha and scale beta reaches
 * p. evaluate reads three numbers and passes them to gammaInverse, and failures map to error
 * values as in the other functions here.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class GAMMAINV extends BaseFunction {
    private static final int[] ARG_TYPES;

    static {
        ARG_TYPES = new int[]{1, 1, 1};
    }

    public int[] getArgTypes() {
        return GAMMAINV.ARG_TYPES;
    }

    public GAMMAINV() {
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
            final double p = n.toDouble(args[0]);
            final double alpha = n.toDouble(args[1]);
            final double beta = n.toDouble(args[2]);
            return new Double(gammaInverse(p, alpha, beta));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.log(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    // bracketed search on the cumulative gamma distribution
    public static double gammaInverse(final double p, final double alpha, final double beta) throws FunctionException {
        // The x at which the cumulative gamma P(alpha, x / beta) equals p, by the Brent search
        // BETAINV has: it widens a bracket around the root and never leaves x >= 0.
        if (p < 0.0 || p >= 1.0 || alpha <= 0.0 || beta <= 0.0) {
            // p = 1 is rejected because the cumulative gamma only approaches 1 as x grows without
            // bound; p < 0 and non-positive alpha or beta are rejected as well.
            throw new FunctionException((byte) 5);
        }
        // beta enters the search only as its reciprocal 1 / beta.
        return BETAINV.brentInverse(alpha, 0.0, 1.0, 1.0 / beta, p, 1);
    }

    /**
     * Returns the cumulative distribution at x minus p, which is 0 at the answer. For alpha = 1
     * and beta = 1 the cumulative is 1 - e^(-x), so with p = 0.5 it is 0 at x = ln 2, about 0.693.
     */
    public static double gammaInverseResidual(final double p, final double x, final double alpha, final double beta) throws FunctionException {
        return GAMMADIST.gammaDistribution(x, alpha, beta, true) - p;
    }
}
