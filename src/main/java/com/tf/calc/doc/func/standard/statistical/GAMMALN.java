/*
 * Computes the natural logarithm of the gamma function for one number, both as a worksheet
 * function and through the static logGamma that GAMMADIST also calls. logGamma sums a series over
 * eight stored coefficients and corrects it with a term built from x + 5.5.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class GAMMALN extends BaseFunction {
    private static final int[] ARG_TYPES;
    private static final double[] logGammaCoefficients;

    static {
        ARG_TYPES = new int[]{1};
        // Index 0 starts the sum, indexes 1 to 6 are divided by x + 1 through x + 6, and index 7
        // scales the sum.
        logGammaCoefficients = new double[]{1.000000000190015, 76.18009172947146, -86.50532032941678, 24.01409824083091, -1.231739572450155, 0.001208650973866179, -5.395239384953E-6, 2.5066282746310007};
    }

    public GAMMALN() {
        super.returnKind = 1;
        super.setFunctionId((byte) 0);
        super.setReturnType((byte) 1);
    }

    public int[] getArgTypes() {
        return GAMMALN.ARG_TYPES;
    }

    public int getMinArgCount() {
        return 1;
    }

    protected final Object evaluate(final CalcContext context, final Object[] args, final int sheet, final int row, final int col, final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {
        try {
            final NumberArgEvaluator n = this.numberEvaluator(context);
            n.setContext(sheet, row, col);
            final double value = n.toDouble(args[0]);
            return new Double(logGamma(value));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.log(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * The method is static and synchronized, so every call shares the class lock.
     */
    public static synchronized double logGamma(final double input) throws FunctionException {
        double x = input;
        double y = input;
        final double tmp = x + 5.5;
        // r is (x + 5.5) - (x + 0.5) ln(x + 5.5). For x = 1 it is about 3.692, so log s must also
        // come to about 3.692 for ln Γ(1) = 0.
        final double r = tmp - (x + 0.5) * Math.log(tmp);
        double sumForS = GAMMALN.logGammaCoefficients[0];
        for (int j = 1; j < 7; ++j) {
            sumForS += GAMMALN.logGammaCoefficients[j] / ++y;
        }
        final double s = GAMMALN.logGammaCoefficients[7] * sumForS / x;
        // An input of 0 divides s by zero, and an input that makes s or x + 5.5 negative makes a
        // logarithm NaN. Both cases become error code 5.
        final double result = -r + Math.log(s);
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            throw new FunctionException((byte) 5);
        }
        return result;
    }
}
