package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.BooleanArgEvaluator;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * <code>BINOMDIST</code> class returns the binomial
 * distribution probability for the number of successes from n independent trials.
 * <p/>
 * Available parameters
 * <pre>
 * A       The number of successes in trials
 * B       The number of independent trials
 * C       The probability of success on each trial
 * D       Values: {TRUE=return the cumulative distribution function; FALSE=return probability mass function}
 * </pre>
 */
public class BINOMDIST extends BaseFunction {
    private static final int[] ARG_TYPES = { 1, 1, 1, 1 };

    public BINOMDIST() {
        functionMode = 1;
        setFunctionCode((byte) 35);
        setCategory((byte) 9);
    }

    public Object getDefaultValue(int index) {
        // Index 3, the cumulative flag, defaults to FALSE. Every other missing argument gets the
        // generic default.
        if (index == 3) {
            return DEFAULT_FALSE;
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

            int nSuccess = toInt(Double.valueOf(nae.toDouble(arg[0])));
            int nTrials = toInt(Double.valueOf(nae.toDouble(arg[1])));
            double dProbSuccess = nae.toDouble(arg[2]);

            BooleanArgEvaluator bae = getBooleanArgEvaluator(ctx);
            bae.setPosition(sheet, row, col);
            boolean bDistributionFunction = bae.toBoolean(arg[3]);

            return new Double(binomialProbability(nSuccess, nTrials, dProbSuccess, bDistributionFunction));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Returns the binomial distribution probability
     * 
     * @param nSuccess
     *            The number of successes in trials.
     * @param nTrials
     *            Number of independent trials.
     * @param dProbSuccess
     *            The probability of success on each trial. The value between [0, 1].
     * @param bDistributionFunction
     *            (TRUE = return the cumulative distribution function FALSE = return the probability mass function)
     * @return the binomial distribution probability
     * @throws FunctionException
     *             when the function excuted abnormal
     */
    public double binomialProbability(int nSuccess, int nTrials, double dProbSuccess, boolean bDistributionFunction) throws FunctionException
    {
        // Rules: successes >= 0, trials >= successes, and probability within [0, 1].
        if (nSuccess < 0 || nTrials < nSuccess || dProbSuccess < 0 || dProbSuccess > 1) {
            throw new FunctionException((byte) 5);
        }

        double dResultValue = 0.0;
        // The cumulative form sums the terms from 0 to nSuccess; otherwise only the single term at
        // nSuccess is taken. With 3 trials and p = 0.5, k = 1 gives 0.375 alone, and 0.5
        // cumulative.
        int i = bDistributionFunction ? 0 : nSuccess;

        for (; i <= nSuccess; i++) {
            // Math.pow(0, 0) is 1. So p = 0 with i = 0, or p = 1 with i = nTrials, yields a term
            // of 1, not 0.
            dResultValue += COMB.combination(i, nTrials) * Math.pow(dProbSuccess, i) * Math.pow(1 - dProbSuccess, nTrials - i);
        }
        // Very large trial counts can overflow to infinity or NaN. That becomes an error instead
        // of a numeric result.
        if (Double.isInfinite(dResultValue) || Double.isNaN(dResultValue)) {
            throw new FunctionException((byte) 5);
        }
        return dResultValue;
    }

}
