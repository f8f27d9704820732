/*
 * Finds the F value whose right-tail probability equals a given p, using the same incomplete beta
 * expression as FDIST. fInverse validates p and both degrees of freedom, then widens the interval
 * [0, 1] until the residual betaIncomplete(...) - p changes sign, then narrows the root with a
 * loop that mixes interpolation and bisection. Both loops are capped at MAXIT passes, and reaching
 * the cap is error code 5.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class FINV extends BaseFunction {
    private static final int[] ARG_TYPES;
    private static final int MAXIT = 100;
    /**
     * Each widening step moves the endpoint with the smaller residual outward by 1.6 times the
     * current width, so moving end from [0, 1] gives end = 2.6.
     */
    private static final double ZBRAC_FACTOR = 1.6;
    private static final double TOL = 3.0E-7;

    static {
        ARG_TYPES = new int[]{1, 1, 1};
    }

    public int[] getArgTypes() {
        return FINV.ARG_TYPES;
    }

    public FINV() {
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
            final double probDoubleRight = n.toDouble(args[0]);
            final double df1 = n.toDouble(args[1]);
            final double df2 = n.toDouble(args[2]);
            return new Double(this.fInverse(probDoubleRight, df1, df2));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.log(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    public double fInverse(final double probabilityDoubleRight, final double dfN, final double dfD) throws FunctionException {
        final double tolerance = 1.0E-7;
        if (probabilityDoubleRight < 0.0 || probabilityDoubleRight > 1.0 || dfN < 1.0 || dfN > 1.0E10 || dfD < 1.0 || dfD > 1.0E10) {
            throw new FunctionException((byte) 5);
        }
        final long nDF1 = this.toLong(Double.valueOf(dfN));
        final long nDF2 = this.toLong(Double.valueOf(dfD));
        // p = 0 returns 1.0E9 and p = 1 returns 0, without any search.
        if (probabilityDoubleRight == 0.0) {
            return new Double(1.0E9);
        }
        if (probabilityDoubleRight == 1.0) {
            return new Double(0.0);
        }
        // d holds the step the refining loop took last and e the step before it, and both start at
        // 0.
        double d = 0.0;
        double e = 0.0;
        double begin = 0.0;
        double end = 1.0;
        double fa = BETADIST.betaIncomplete(nDF2 * 0.5, nDF1 * 0.5, nDF2 / (nDF2 + nDF1 * begin)) - probabilityDoubleRight;
        double fb = BETADIST.betaIncomplete(nDF2 * 0.5, nDF1 * 0.5, nDF2 / (nDF2 + nDF1 * end)) - probabilityDoubleRight;
        // widen the interval until it brackets the root
        int j;
        // The loop stops once fa and fb have opposite signs, so a root lies between begin and end.
        for (j = 1; j <= MAXIT; ++j) {
            if (fa * fb < 0.0) {
                break;
            }
            if (Math.abs(fa) < Math.abs(fb)) {
                begin += ZBRAC_FACTOR * (begin - end);
                fa = BETADIST.betaIncomplete(nDF2 * 0.5, nDF1 * 0.5, nDF2 / (nDF2 + nDF1 * begin)) - probabilityDoubleRight;
            } else {
                end += ZBRAC_FACTOR * (end - begin);
                fb = BETADIST.betaIncomplete(nDF2 * 0.5, nDF1 * 0.5, nDF2 / (nDF2 + nDF1 * end)) - probabilityDoubleRight;
            }
        }
        if (j > MAXIT) {
            throw new FunctionException((byte) 5);
        }
        // refine the root inside the bracket
        double c = end;
        // fc starts equal to fb, so the first pass resets c to begin unless fb is exactly 0.
        double fc = fb;
        double q;
        double r;
        int iter;
        for (iter = 1; iter <= MAXIT; ++iter) {
            double s;
            double p;
            // When fb and fc share a sign, c is taken from begin to restore the bracket, and both
            // step records are reset to its full width.
            if ((fb > 0.0 && fc > 0.0) || (fb < 0.0 && fc < 0.0)) {
                c = begin;
                fc = fa;
                d = (e = end - begin);
            }
            // end is kept as the point with the smallest residual, which makes it the best
            // estimate and the value returned.
            if (Math.abs(fc) < Math.abs(fb)) {
                begin = end;
                end = c;
                c = begin;
                fa = fb;
                fb = fc;
                fc = fa;
            }
            // Convergence needs half the distance to c to be within 6.0E-7 * |end| + 5.0E-8, or a
            // residual of exactly zero.
            final double stepTolerance = 6.0E-7 * Math.abs(end) + 0.5 * tolerance;
            final double halfWidth = 0.5 * (c - end);
            if (Math.abs(halfWidth) <= stepTolerance || fb == 0.0) {
                break;
            }
            // Interpolation is tried only when the step before last was not tiny and the residual
            // is shrinking; otherwise the loop bisects.
            if (Math.abs(e) >= stepTolerance && Math.abs(fa) > Math.abs(fb)) {
                s = fb / fa;
                // With two distinct points this is a secant step; with three it interpolates
                // through begin, end and c.
                if (begin == c) {
                    p = 2.0 * halfWidth * s;
                    q = 1.0 - s;
                } else {
                    q = fa / fc;
                    r = fb / fc;
                    p = s * (2.0 * halfWidth * q * (q - r) - (end - begin) * (r - 1.0));
                    q = (q - 1.0) * (r - 1.0) * (s - 1.0);
                }
                if (p > 0.0) {
                    q = -q;
                }
                p = Math.abs(p);
                final double min1 = 3.0 * halfWidth * q - Math.abs(stepTolerance * q);
                final double min2 = Math.abs(e * q);
                // The interpolated step p / q is kept only if it stays inside the bracket and is
                // under half the step before last; otherwise the step is halfWidth, a bisection.
                if (2.0 * p < ((min1 < min2) ? min1 : min2)) {
                    e = d;
                    d = p / q;
                } else {
                    d = (e = halfWidth);
                }
            } else {
                d = (e = halfWidth);
            }
            begin = end;
            fa = fb;
            // A step no larger than the tolerance is replaced by exactly the tolerance toward c,
            // so end always moves.
            if (Math.abs(d) > stepTolerance) {
                end += d;
            } else {
                end += (halfWidth > 0.0) ? Math.abs(stepTolerance) : (-Math.abs(stepTolerance));
            }
            fb = BETADIST.betaIncomplete(nDF2 * 0.5, nDF1 * 0.5, nDF2 / (nDF2 + nDF1 * end)) - probabilityDoubleRight;
        }
        if (iter > MAXIT) {
            throw new FunctionException((byte) 5);
        }
        return end;
    }
}
