package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.statistical.AVERAGE;
import com.tf.calc.doc.func.basic.statistical.STDEV;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArgumentCollector;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * Returns the kurtosis of a data set. KURT characterizes the relative peakedness or flatness of a distribution compared with the normal
 * distribution. Positive kurtosis indicates a relatively peaked distribution. Negative kurtosis indicates a relatively flat distribution.
 *
 */
public class KURT extends BaseFunction {

    private static final int[] argumentTypes = new int[] {
        6
    };

    /**
     * Creates new KURT
     */

    public KURT() {
        evaluationMode = 1;
        setFunctionId((byte) 98);
        setResultType((byte) 1);
    }


    public int[] getArgumentTypes() {
        return argumentTypes;
    }

    public int getMinArgCount()
    {
        return 1;
    }

    /**
     * Gets true if this function requires array as an argument.
     *
     * @return true if this function requires array as an argument.
     */
    public boolean requiresArray() {
        return true;
    }

    /**
     * Indicates whether this function is data sensitive. Data sensitive means slowness.
     * The function is analyzed more specially.
     *
     * @return false
     */
    public boolean isVolatile() {
        return false;
    }

    /**
     * Evaluates an array of arguments and return the result
     *
     * @param ctx the interface to get context information.
     * @param args the arguments used by this function.
     * @param sheet the sheet of an argument
     * @param row the row of an argument
     * @param col the column of an argument
     * @param rowOffset the row offset in an array
     * @param resultClass the result class expected
     * @param arrayFill whether an array is being filled or not
     * @return the result value of applying this function to the given arguments.
     */
    protected final Object evaluate(CalcContext ctx, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset,
        byte resultClass, boolean arrayFill) {

        try {
            ArgumentCollector collector = createCollector(ctx);
            collector.collect(sheet, args, 0, 0);
            collector.setIgnoreText(true);
            // Booleans and empty cells are excluded from the data, so they do not change n.
            collector.setCountBooleans(false);
            collector.setCountEmptyCells(false);
            double[] oneDSheetValues = collector.toDoubleArray();

            return new Double(computeKurtosis(oneDSheetValues));
        } catch (FunctionException e) {
            return new ErrorValue(e.getCode());
        } catch (Throwable e) {
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    public double computeKurtosis(double[] oneDSheetValues) throws FunctionException {
        // At least four values are needed, because the formula divides by (n-1)(n-2)(n-3). With
        // n=3 that product is zero.
        if (oneDSheetValues.length < 4) {
            throw new FunctionException((byte) 1);
        }
        double mean = AVERAGE.average(oneDSheetValues);
        double standardDeviation = STDEV.stdev(oneDSheetValues);
        // Identical values give a standard deviation of 0, and every z-score would then divide by
        // zero.
        if (standardDeviation == 0) {
            throw new FunctionException((byte) 1);
        }

        double mean4Sum = 0;
        for (int i = 0; i < oneDSheetValues.length; i++) {
            // Each value is standardized by the mean and STDEV.stdev, and the fourth powers are
            // summed.
            mean4Sum += Math.pow((oneDSheetValues[i] - mean) / standardDeviation, 4);
        }
        // The result is n(n+1)/((n-1)(n-2)(n-3)) * sum - 3(n-1)^2/((n-2)(n-3)). For example,
        // {1,2,3,4} has a sum of 3.69, so 10/3 * 3.69 - 13.5 = -1.2.
        double kurt = oneDSheetValues.length * (oneDSheetValues.length + 1.0) / ((oneDSheetValues.length - 1.0) * (oneDSheetValues.length - 2.0) * (oneDSheetValues.length - 3.0))
            * mean4Sum - 3.0 * (oneDSheetValues.length - 1.0) * (oneDSheetValues.length - 1.0) / ((oneDSheetValues.length - 2.0) * (oneDSheetValues.length - 3.0));
        if (Double.isInfinite(kurt) || Double.isNaN(kurt)) {
            throw new FunctionException((byte) 5);
        }
        return kurt;
    }
}
