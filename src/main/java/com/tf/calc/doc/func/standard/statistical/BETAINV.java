package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The <code>BETAINV</code> class returns the inverse of the cumulative beta probability
 * density function (BETADIST).
 */
public class BETAINV extends BaseFunction {
    private static final int[] ARG_TYPES = { 1, 1, 1, 1, 1 };
    /** epsilon */
    private static final double EPSILON = 1.0E-7;
    /** maximum number of iterations in evals. */
    private static final int MAX_ITERATIONS = 100;
    /** growth factor when widening the bracket */
    private static final double EXPANSION_FACTOR = 1.6;

    public BETAINV() {
        functionMode = 1;
        setFunctionCode((byte) 28);
        setCategory((byte) 1);
    }

    /**
     * @see com.tf.cvcalc.doc.func.BaseFunction#getDefaultValue(int)
     */
    public Object getDefaultValue(int index) {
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

            double dProbability = nae.toDouble(arg[0]);
            double dAlpha = nae.toDouble(arg[1]);
            double dBeta = nae.toDouble(arg[2]);

            double dLowerBound = 0.0;
            if (arg.length >= 4) {
                dLowerBound = nae.toDouble(arg[3]);
            }

            double dUpperBound = 1.0;
            if (arg.length == 5) {
                nae.setAllowEmpty(true);
                dUpperBound = nae.toDouble(arg[4]);
            }

            return new Double(betaInv(dProbability, dAlpha, dBeta, dLowerBound, dUpperBound));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Regularized lower incomplete gamma function P(a, x) by series.
     * 
     * @param dA
     *            value
     * @param dX
     *            argument to function
     * @return regularized lower incomplete gamma function
     */
    public static synchronized double gammaLowerSeries(double dA, double dX) {
        // Each failure path returns 0: no convergence within 100 terms, or any exception.
        double dResultValue = 0.d;
        try {
            double dS1 = dA;
            double dS2 = 1.d / dA;
            double dS = dS2;
            double dGln = GAMMALN.logGamma(dA);
            // x = 0 returns 0 before the final factor would take log(0).
            if (dX == 0.d) {
                return 0.d;
            }

            for (int m = 1; m <= MAX_ITERATIONS; m++) {
                dS1 += 1.d;
                dS2 *= dX / dS1;
                dS += dS2;
                // The series stops once the newest term is below 1e-7 of the running sum.
                if (Math.abs(dS2) < Math.abs(dS) * EPSILON) {
                    dResultValue = dS * Math.exp(-dX + dA * Math.log(dX) - dGln);
                    return dResultValue;
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return dResultValue;
    }

    /**
     * Regularized upper incomplete gamma function Q(a, x) by fraction.
     * 
     * @param dA
     *            value
     * @param dX
     *            argument to function
     * @return regularized upper incomplete gamma function
     */
    public static synchronized double gammaUpperFraction(double dA, double dX) {
        double dResultValue = 0.d;
        try {
            double dGln = GAMMALN.logGamma(dA);
            double dB0 = dX + 1.d - dA;
            // Starting C at infinity makes the first dA0 / dC0 vanish, so the first C term equals
            // the denominator.
            double dC0 = Double.POSITIVE_INFINITY;
            double dD0 = 1 / dB0;
            double dH0 = dD0;
            double dA0 = 0.d;
            double dB = dB0;
            // Lentz algorithm
            for (int m = 1; m <= MAX_ITERATIONS; m++) {
                dA0 = -m * (m - dA);
                dB = dB + 2.d;
                double dB1 = dB + dA0 * dD0;
                // Tiny denominators are clamped to Double.MIN_VALUE so 1 / dB1 cannot divide by
                // zero.
                if (Math.abs(dB1) < Double.MIN_VALUE) {
                    dB1 = Double.MIN_VALUE;
                }

                double dC1 = dB + dA0 / dC0;
                if (Math.abs(dC1) < Double.MIN_VALUE) {
                    dC1 = Double.MIN_VALUE;
                }

                double dD1 = 1 / dB1;
                double dDel = dD1 * dC1;
                dH0 *= dDel;
                if (Math.abs(dDel - 1) < EPSILON) {
                    break;
                }
                dC0 = dC1;
                dD0 = dD1;
            }
            // This runs even when 100 iterations pass without meeting the tolerance. The last
            // estimate of the fraction is used.
            dResultValue = Math.exp(-dX + dA * Math.log(dX) - dGln) * dH0;
        } catch (Exception e) {
            // do nothing
        }
        return dResultValue;
    }

    /**
     * Regularized lower incomplete gamma function P(a, x)
     * 
     * @param dA
     *            value
     * @param dX
     *            argument to function
     * @return regularized lower incomplete gamma function
     */
    public static synchronized double gammaP(double dA, double dX){
        // The series is used for x below a + 1 and the continued fraction otherwise. P and Q are
        // complements, so each is derived from whichever method is used.
        if (dX < dA + 1.d) {
            return gammaLowerSeries(dA, dX);
        }
        return (1.d - gammaUpperFraction(dA, dX));
    }

    /**
     * Regularized upper incomplete gamma function Q(a, x)
     * 
     * @param dA
     *            value
     * @param dX
     *            argument to function
     * @return regularized upper incomplete gamma function
     */
    public static synchronized double gammaQ(double dA, double dX){
        if (dX < dA + 1.d) {
            return (1.d - gammaLowerSeries(dA, dX));
        }
        return gammaUpperFraction(dA, dX);
    }

    /**
     * Returns the normal distribution.
     * 
     * @param dMean
     *            mean
     * @param dStddev
     *            standard deviation
     * @param dX
     *            input value
     * @return the normal distribution
     */
    public static synchronized double normalCdf(double dMean, double dStddev, double dX){
        double dResultValue;
        double dZ = (dX - dMean) / dStddev;
        // Phi(z) = 0.5 + 0.5 * sign(z) * P(0.5, z*z/2). At z = 0 this gives P = 0, so the result
        // is 0.5.
        dResultValue = (dZ < 0 ? -gammaP(0.5, dZ * dZ * 0.5) : gammaP(0.5, dZ * dZ * 0.5)) * 0.5 + 0.5;
        return dResultValue;
    }

    /**
     * Routine to get CDF
     * 
     * @param dA
     *            value for parameter
     * @param dB
     *            value for parameter
     * @param dX
     *            value for variable
     * @param nDistMode
     *            Distribution BETADIST : 0, GAMMADIST : 1, GAMMADIST : 2, NORMDIST : 3
     * @return CDF result value
     */

    public static synchronized double cdfByType(double dA, double dB, double dX, int nDistMode){
        double dValue = 0.d;

        // Modes 1 and 2 ignore dB. Any mode other than 0 to 3 yields 0.
        switch (nDistMode) {
        case 0:
            dValue = BETADIST.betaIncomplete(dA, dB, dX);
            break;
        case 1:
            dValue = gammaP(dA, dX);
            break;
        case 2:
            dValue = gammaQ(dA, dX);
            break;
        case 3:
            dValue = normalCdf(dA, dB, dX);
            break;
        }
        return dValue;
    }

    /**
     * Finds the value whose scaled CDF equals the given probability, by widening a bracket and then applying
     * Brent's method.
     * 
     * @param dA
     *            value for parameter
     * @param dB
     *            value for parameter
     * @param dFactor
     *            factor applied to the CDF value
     * @param dXScale
     *            factor applied to the variable
     * @param dProb
     *            probability
     * @param nDistMode
     *            Distribution BETADIST : 0, GAMMADIST : 1, GAMMADIST : 2, NORMDIST : 3
     * @return the inverse DISTMODE function
     */

    public static synchronized double brentInverse(double dA, double dB, double dFactor, double dXScale, double dProb, int nDistMode){
        // Solves cdf(x * dXScale) * dFactor = dProb. It returns 0 when no bracket or no
        // convergence is found, which cannot be told apart from a root at 0.
        double dEps = EPSILON;
        double dD = 0.d;
        double dE = 0.d;
        double dAa = 0.d;
        double dBb = 1.0d;
        double dFa = 0.d;
        double dFb = 0.d;
        double dFc = 0.d;

        dFa = cdfByType(dA, dB, dAa * dXScale, nDistMode) * dFactor - dProb;
        dFb = cdfByType(dA, dB, dBb * dXScale, nDistMode) * dFactor - dProb;
        int nLoopCount = 1;
        double dFaXdFb = dFa * dFb;
        // The bracket starts at [0, 1] and widens the end with the smaller |f| by 1.6 times the
        // width, for example [0, 1] to [0, 2.6]. A product of exactly zero does not stop the
        // widening.
        while (nLoopCount <= MAX_ITERATIONS && !(dFaXdFb < 0.d)) {
            if (Math.abs(dFa) < Math.abs(dFb)) {
                dAa += EXPANSION_FACTOR * (dAa - dBb);
                dFa = cdfByType(dA, dB, dAa * dXScale, nDistMode) * dFactor - dProb;
            } else {
                dBb += EXPANSION_FACTOR * (dBb - dAa);
                dFb = cdfByType(dA, dB, dBb * dXScale, nDistMode) * dFactor - dProb;
            }
            nLoopCount++;
            dFaXdFb = dFa * dFb;
        }
        if (nLoopCount > MAX_ITERATIONS) {
            return 0.d;
        }
        double dC = dBb;
        dFc = dFb;
        // Brent iteration: b is the best estimate, a the previous one, and c a point whose f has
        // the sign opposite to b, so [b, c] always brackets the root.
        for (int nIterCount = 1; nIterCount <= MAX_ITERATIONS; nIterCount++) {
            if (dFb > 0.d && dFc > 0.d || dFb < 0.d && dFc < 0.d) {
                dC = dAa;
                dFc = dFa;
                dE = dD = dBb - dAa;
            }
            // The endpoints are swapped so that b always has the smallest |f|.
            if (Math.abs(dFc) < Math.abs(dFb)) {
                dAa = dBb;
                dBb = dC;
                dC = dAa;
                dFa = dFb;
                dFb = dFc;
                dFc = dFa;
            }
            // dEps equals EPSILON, so the tolerance is 2e-7 * |b| + 5e-8.
            double dTol1 = 2.0d * EPSILON * Math.abs(dBb) + 0.5 * dEps;
            double dXm = 0.5 * (dC - dBb);
            if (Math.abs(dXm) <= dTol1 || dFb == 0.d) {
                return dBb;
            }
            // This uses a secant step when a equals c and inverse quadratic interpolation
            // otherwise. The step is kept only if it stays within the bracket bound and shrinks
            // fast enough. Otherwise it bisects.
            if (Math.abs(dE) >= dTol1 && Math.abs(dFa) > Math.abs(dFb)) {
                double dS = dFb / dFa;
                double dP = 0.d;
                double dQ = 0.d;
                if (dAa == dC) {
                    dP = 2.d * dXm * dS;
                    dQ = 1.d - dS;
                } else {
                    dQ = dFa / dFc;
                    double dR = dFb / dFc;
                    dP = dS * (2.0d * dXm * dQ * (dQ - dR) - (dBb - dAa) * (dR - 1.d));
                    dQ = (dQ - 1.d) * (dR - 1.d) * (dS - 1.d);
                }
                if (dP > 0.d) {
                    dQ = -dQ;
                }
                dP = Math.abs(dP);
                double min1 = 3.0D * dXm * dQ - Math.abs(dTol1 * dQ);
                double min2 = Math.abs(dE * dQ);
                if (2.0d * dP < (min1 < min2 ? min1 : min2)) {
                    dE = dD;
                    dD = dP / dQ;
                } else {
                    dD = dXm;
                    dE = dD;
                }
            } else {
                dD = dXm;
                dE = dD;
            }
            dAa = dBb;
            dFa = dFb;

            // A step no smaller than the tolerance keeps b moving even when the interpolated step
            // is tiny.
            if (Math.abs(dD) > dTol1) {
                dBb += dD;
            } else {
                dBb += dXm > 0.d ? Math.abs(dTol1) : -Math.abs(dTol1);
            }
            dFb = cdfByType(dA, dB, dBb * dXScale, nDistMode) * dFactor - dProb;
        }
        return 0.d;
    }

    /**
     * Returns the inverse of the cumulative beta probability density function.
     * 
     * @param dProbability
     *            probability associated with the beta distribution
     * @param dAlpha
     *            one of the parameters of the beta distribution
     * @param dBeta
     *            the other parameter of the beta distribution
     * @param dLowerBound
     *            an optional lower bound to the interval of x. If omitted, this function uses 0
     * @param dUpperBound
     *            an optional upper bound to the interval of x. If omitted, this function uses 1
     * @return the inverse of the cumulative beta probability density function.
     * @throws FunctionException
     *             when occurred some problem
     */
    public static synchronized double betaInv(double dProbability, double dAlpha, double dBeta, double dLowerBound, double dUpperBound) throws FunctionException
    {
        // The probability must lie strictly inside (0, 1), and the lower bound must be below the
        // upper bound.
        if (dAlpha <= 0 || dBeta <= 0 || dProbability <= 0 || dProbability >= 1 || dLowerBound >= dUpperBound) {
            throw new FunctionException((byte) 5);
        }

        // The root is found on [0, 1] and then mapped onto the bounds: 0.25 with bounds 2 and 6
        // gives 2 + 0.25 * 4 = 3.
        double dResultValue = brentInverse(dAlpha, dBeta, 1.d, 1.d, dProbability, 0);

        dResultValue *= (dUpperBound - dLowerBound);
        dResultValue += dLowerBound;
        return dResultValue;
    }
}
