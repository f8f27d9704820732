package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The function name is 'BETADIST' in Excel. Returns the
 * beta distribution, which is often used to study variation in the percentage of something across samples, such as the
 * fraction of the day people spend watching television.
 * 
 * The cumulative distribution function (CDF) is evaluated with the regularized incomplete beta function and its
 * continued fraction.
 */
public class BETADIST extends BaseFunction {
    private static final int[] ARG_TYPES = { 1, 1, 1, 1, 1 };
    /** maximum number of iterations in evals. */
    private static final int MAX_ITERATIONS = 100;
    /** epsilon */
    private static final double EPSILON = 1.0E-7;

    public BETADIST() {
        functionMode = 1;
        setFunctionCode((byte) 28);
        setCategory((byte) 1);
    }

    /**
     * @see com.tf.cvcalc.doc.func.BaseFunction#getDefaultValue(int)
     */
    public Object getDefaultValue(int index) {
        // Only index 4, the upper bound, defaults to zero; every other missing argument gets the
        // generic default.
        if (index == 4) {
            return DEFAULT_ZERO;
        }

        return DEFAULT_VALUE;
    }

    /**
     * @see com.tf.cvcalc.doc.func.BaseFunction#getArgTypes()
     */
    public int[] getArgTypes() {
        return ARG_TYPES;
    }

    /**
     * @see com.tf.cvcalc.doc.func.BaseFunction#getMinArgCount()
     */
    public int getMinArgCount() {
        return 1;
    }

    protected final Object evaluate(CalcContext ctx, Object arg[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
        try {
            NumberArgEvaluator nae = getNumberArgEvaluator(ctx);
            nae.setPosition(sheet, row, col);

            double dValue = nae.toDouble(arg[0]);
            double dAlpha = nae.toDouble(arg[1]);
            double dBeta = nae.toDouble(arg[2]);

            // An omitted lower bound defaults to 0 and an omitted upper bound to 1, so x is then
            // taken on [0, 1] as is.
            double dFirst_arg_A = 0.0;
            if (arg.length >= 4) {
                dFirst_arg_A = nae.toDouble(arg[3]);
            }

            double dSecond_arg_B = 1.0;
            if (arg.length == 5) {
                nae.setAllowEmpty(true);
                dSecond_arg_B = nae.toDouble(arg[4]);
            }

            return new Double(betaDist(dValue, dAlpha, dBeta, dFirst_arg_A, dSecond_arg_B));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Returns the beta distribution
     * 
     * @param dX
     *            input value between [0, 1].
     * @param dAlpha
     *            alpha
     * @param dBeta
     *            beta
     * @param dLowerBound
     *            lowerBound is minimum value
     * @param dUpperBound
     *            upperBound is maximum value
     * @return the beta distribution
     * @throws FunctionException
     *             if occurred any problem during function evaluation
     */
    public static synchronized double betaDist(double dX, double dAlpha, double dBeta, double dLowerBound, double dUpperBound) throws FunctionException
    {
        // Equal bounds would divide by zero below. Bounds given in reverse order cannot satisfy
        // both x checks, so they are rejected as well.
        if (dAlpha <= 0 || dBeta <= 0 || dX < dLowerBound || dX > dUpperBound || dLowerBound == dUpperBound) {
            throw new FunctionException((byte) 5);
        }
        // x is rescaled to [0, 1]: x = 3 with bounds 2 and 6 becomes (3 - 2) / 4 = 0.25.
        double dValue = betaIncomplete(dAlpha, dBeta, (dX - dLowerBound) / (dUpperBound - dLowerBound));

        if (Double.isInfinite(dValue) || Double.isNaN(dValue)) {
            throw new FunctionException((byte) 5);
        }

        return dValue;
    }

    /**
     * Regularized Incomplete Beta function
     * 
     * @param dAlpha
     *            alpha
     * @param dBeta
     *            beta
     * @param dX
     *            value
     * @return regularized incomplete beta function
     */
    public static synchronized double betaIncomplete(double dAlpha, double dBeta, double dX) {
        double dAns = 0.0d;

        try {
            double dBt = 0.0;
            // At x = 0 or x = 1 the prefactor stays 0 so log(0) is never taken. x = 0 then yields
            // 0, and x = 1 takes the else branch and yields 1.
            if (dX != 0 && dX != 1) {
                // The prefactor x^a (1-x)^b / B(a, b) is built from log-gamma values, so large
                // parameters do not overflow the gamma terms.
                dBt = Math.exp(GAMMALN.logGamma(dAlpha + dBeta) - GAMMALN.logGamma(dAlpha) - GAMMALN.logGamma(dBeta) + (dAlpha * Math.log(dX)) + (dBeta * Math.log(1 - dX)));
            }

            // The continued fraction is used directly only below (a+1)/(a+b+2). Above it the
            // symmetry I_x(a,b) = 1 - I_{1-x}(b,a) is used, with the parameters swapped.
            if (dX < (dAlpha + 1) / (dAlpha + dBeta + 2)) {
                dAns = dBt * betaContinuedFraction(dAlpha, dBeta, dX) / dAlpha;
            } else {
                dAns = 1 - dBt * betaContinuedFraction(dBeta, dAlpha, 1 - dX) / dBeta;
            }
        } catch (Exception e) {
            // do nothing
        }
        // Any exception inside leaves the result at 0.0 rather than signalling an error.
        return dAns;
    }

    /**
     * This routine evaluates the continued fraction for incomplete beta function by the modified Lentz method.
     * 
     * @param dAlpha
     *            alpha
     * @param dBeta
     *            beta
     * @param dX
     *            value
     * @return a factor from the continued fraction for the incomplete beta function
     */
    public static synchronized double betaContinuedFraction(double dAlpha, double dBeta, double dX) {
        double dResultValue = 0.0;
        double dA1 = dAlpha + dBeta;
        double dA2 = dAlpha + 1.0;
        double dA0 = dAlpha - 1.0;
        double dC = 1.0;
        // Near-zero denominators are clamped to Float.MIN_VALUE so their reciprocals stay finite.
        // The same guard recurs for every term below.
        double dD = (1.0 - dA1 * dX / dA2);
        if (Math.abs(dD) < Float.MIN_VALUE) {
            dD = Float.MIN_VALUE;
        }
        dD = 1 / dD;
        dResultValue = dD;
        // Each pass folds in one even step (dAa1) and one odd step (dAaa2) of the fraction.
        for (int m = 1; m <= MAX_ITERATIONS; m++) {
            double m2 = 2 * m;
            double dAa1 = m * (dBeta - m) * dX / ((dA0 + m2) * (dAlpha + m2));

            double dAa2 = 1.0 + dAa1 * dD;
            if (Math.abs(dAa2) < Float.MIN_VALUE) {
                dAa2 = Float.MIN_VALUE;
            }

            double dAa = 1.0 + dAa1 / dC;
            if (Math.abs(dAa) < Float.MIN_VALUE) {
                dAa = Float.MIN_VALUE;
            }

            double inv_dAa = 1.0 / dAa2;
            double inv_dAaXdAa = inv_dAa * dAa;

            double dT1 = dResultValue * inv_dAaXdAa;

            double dAaa2 = -(dAlpha + m) * (dA1 + m) * dX / ((dAlpha + m2) * (dA2 + m2));

            double dAaa1 = 1.0 + dAaa2 * inv_dAa;
            if (Math.abs(dAaa1) < Float.MIN_VALUE) {
                dAaa1 = Float.MIN_VALUE;
            }

            double dAaa = 1.0 + dAaa2 / dAa;
            if (Math.abs(dAaa) < Float.MIN_VALUE) {
                dAaa = Float.MIN_VALUE;
            }

            double invAaa1 = 1.0 / dAaa1;
            double dInvAaa1Xdaaa = invAaa1 * dAaa;

            dResultValue = dT1 * dInvAaa1Xdaaa;

            // Only the odd-step factor is tested against 1e-7. After 100 passes the current
            // estimate is returned without any error.
            if (Math.abs(dInvAaa1Xdaaa - 1.0) < EPSILON) {
                break;
            }

            dC = dAaa;
            dD = invAaa1;
        }
        return dResultValue;
    }
}
