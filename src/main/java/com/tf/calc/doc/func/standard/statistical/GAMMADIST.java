package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.BooleanArgEvaluator;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class GAMMADIST extends BaseFunction {
    private static final int[] ARG_TYPES;

    static {
        ARG_TYPES = new int[]{1, 1, 1, 1};
    }

    public GAMMADIST() {
        super.returnKind = 1;
        super.setFunctionId((byte) 35);
        super.setReturnType((byte) 9);
    }

    public Object getDefaultValue(final int argIndex) {
        // Only the fourth argument, the cumulative flag, defaults to a boolean.
        if (argIndex == 3) {
            return this.booleanDefault;
        }
        return this.numberDefault;
    }

    public int[] getArgTypes() {
        return GAMMADIST.ARG_TYPES;
    }

    public int getMinArgCount() {
        return 1;
    }

    protected final Object evaluate(final CalcContext context, final Object[] args, final int sheet, final int row, final int col, final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {
        try {
            final NumberArgEvaluator n = this.numberEvaluator(context);
            n.setContext(sheet, row, col);
            final double x = n.toDouble(args[0]);
            final double alpha = n.toDouble(args[1]);
            final double beta = n.toDouble(args[2]);
            final BooleanArgEvaluator evaluator = this.booleanEvaluator(context);
            evaluator.setContext(sheet, row, col);
            final boolean cmltv = evaluator.toBoolean(args[3]);
            return new Double(gammaDistribution(x, alpha, beta, cmltv));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.log(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * If cumulative is true, returns the cumulative form gammaP(alpha, x / beta). Otherwise returns
     * the density x^(alpha-1) e^(-x/beta) / (beta^alpha Γ(alpha)). The method is static and
     * synchronized, so every caller shares one class lock.
     */
    public static final synchronized double gammaDistribution(final double x, final double alpha, final double beta, final boolean cumulative) throws FunctionException {
        if (x < 0.0 || alpha <= 0.0 || beta <= 0.0) {
            throw new FunctionException((byte) 5);
        }
        // x = 0 returns 0 in the cumulative form. The density there is left to the formula
        // below: 1/beta for alpha = 1, 0 above it, and infinite (an error) below it.
        if (x == 0.0 && cumulative) {
            return 0.0;
        }
        double f_x;
        if (cumulative) {
            f_x = BETAINV.gammaP(alpha, x / beta);
        } else {
            // Worked in logs, so that alpha in the hundreds cannot overflow a term. Example with
            // x = 2, alpha = 1, beta = 2: c = ln 2, m = 0, density = e^(-1 - ln 2) ≈ 0.184.
            final double c = alpha * Math.log(beta) + GAMMALN.logGamma(alpha);
            final double m = alpha == 1.0 ? 0.0 : (alpha - 1.0) * Math.log(x);
            f_x = Math.exp(m - x / beta - c);
        }
        // An infinite or NaN result, such as the density at x = 0 for alpha below 1, becomes an
        // error.
        if (Double.isInfinite(f_x) || Double.isNaN(f_x)) {
            throw new FunctionException((byte) 5);
        }
        return f_x;
    }
}
