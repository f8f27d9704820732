/*
 * Returns the two-tailed F-test probability that two samples share a variance. evaluate collects
 * each range into a double array with one RangeArgEvaluator. fTestProbability takes both sample
 * variances from VARS, divides the larger by the smaller, and turns the ratio into a tail
 * probability with BETADIST.betaIncomplete.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.RangeArgEvaluator;

public class FTEST extends BaseFunction {
    private static final int[] ARG_TYPES;

    static {
        ARG_TYPES = new int[]{2, 2};
    }

    public int[] getArgTypes() {
        return FTEST.ARG_TYPES;
    }

    public FTEST() {
        super.returnKind = 1;
        super.defaultArg = this.arrayDefault;
        super.setFunctionId((byte) 2);
        super.setReturnType((byte) 17);
    }

    public int getMinArgCount() {
        return 1;
    }

    public boolean skipsEmpty() {
        return true;
    }

    public boolean skipsText() {
        return false;
    }

    protected final Object evaluate(final CalcContext context, final Object[] args, final int sheet, final int row, final int col, final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {
        try {
            final RangeArgEvaluator r = this.rangeEvaluator(context);
            r.collect(sheet, args[0], 1028, 0);
            // data1 is read before the same evaluator collects the second range.
            final double[] data1 = r.getValues();
            r.collect(sheet, args[1], 1028, 0);
            final double[] data2 = r.getValues();
            return new Double(this.fTestProbability(data1, data2));
        } catch (FunctionException fe) {
            return new ErrorValue(fe.getErrorCode());
        } catch (Throwable t) {
            DebugLog.log(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    public double fTestProbability(final double[] data1, final double[] data2) throws FunctionException {
        final int n1 = data1.length;
        final int n2 = data2.length;
        // An empty sample is error code 5. A single value, or values that are all equal (a
        // variance of 0), is error code 1.
        if (n1 == 0 || n2 == 0) {
            throw new FunctionException((byte) 5);
        }
        if (n1 < 2 || n2 < 2) {
            throw new FunctionException((byte) 1);
        }
        if (this.allValuesEqual(data1) || this.allValuesEqual(data2)) {
            throw new FunctionException((byte) 1);
        }
        final double var1 = VARS.sampleVariance(data1);
        final double var2 = VARS.sampleVariance(data2);
        double fRatio;
        double df1;
        double df2;
        // Putting the larger variance on top keeps the ratio at 1 or more, and each degree of
        // freedom follows its sample. Example: {1, 2, 3} and {2, 4, 6} have variances 1 and 4, so
        // fRatio = 4, df1 = df2 = 2, and the beta argument is 2 / (2 + 8) = 0.2.
        if (var1 > var2) {
            fRatio = var1 / var2;
            df1 = n1 - 1.0;
            df2 = n2 - 1.0;
        } else {
            fRatio = var2 / var1;
            df1 = n2 - 1.0;
            df2 = n1 - 1.0;
        }
        double prob = 2.0 * BETADIST.betaIncomplete(0.5 * df2, 0.5 * df1, df2 / (df2 + df1 * fRatio));
        // Doubling one tail can exceed 1, and such a result is reflected to 2 - prob.
        if (prob > 1.0) {
            prob = 2.0 - prob;
        }
        if (Double.isInfinite(prob) || Double.isNaN(prob)) {
            throw new FunctionException((byte) 5);
        }
        return prob;
    }

    /**
     * Compares each value with the first. An empty or one-value array counts as all equal, though
     * fTestProbability has already rejected both.
     */
    private final boolean allValuesEqual(final double[] data) {
        double data_0 = 0.0;
        DebugLog.log(DebugCategory.CALC, "--------------");
        for (int i = 0; i < data.length; ++i) {
            if (i == 0) {
                data_0 = data[0];
                continue;
            }
            if (data_0 != data[i]) {
                return false;
            }
        }
        return true;
    }
}
