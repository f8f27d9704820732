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

    protected final Object evaluate(final CalcContext context, final Object[] args, final int row, final int col, final int sheet, final int off_row, final int off_col, final byte minorVersion, final boolean isArrayFormula) {
        try {
            final NumberArgEvaluator n = this.numberEvaluator(context);
            n.setContext(row, col, sheet);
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

    // secant iteration on the cumulative gamma distribution
    public static double gammaInverse(final double p, final double alpha, final double beta) throws FunctionException {
        // Secant search for the x at which the cumulative gamma equals p. Both starting points are
        // fixed, whatever p, alpha and beta are.
        final int MAXIT = 100;
        final double TOL = 3.0E-7;
        double x = 0.0;
        double x0 = 9.12345;
        double x2 = 1.54321;
        double y0 = gammaInverseResidual(p, x0, alpha, beta);
        double y2 = gammaInverseResidual(p, x2, alpha, beta);
        // Runs at most 99 updates. If the step never drops below TOL, the last estimate is
        // returned without an error.
        for (int i = 1; i < MAXIT; ++i) {
            x = x2 - y2 * (x2 - x0) / (y2 - y0);
            // The tolerance applies to the absolute step size, not to the residual.
            if (Math.abs(x - x2) < TOL) {
                break;
            }
            y0 = y2;
            x0 = x2;
            x2 = x;
            // A step to a negative x makes gammaDistribution throw, which ends the search with an
            // error.
            y2 = gammaInverseResidual(p, x, alpha, beta);
        }
        return x;
    }

    public static double gammaInverseResidual(final double p, final double x, final double alpha, final double beta) throws FunctionException {
        // The residual is zero exactly where the cumulative distribution equals p. p has no range
        // check of its own here.
        return GAMMADIST.gammaDistribution(x, alpha, beta, true) - p;
    }
}
