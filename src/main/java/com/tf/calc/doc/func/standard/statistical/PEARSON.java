/*
 * Computes the Pearson correlation coefficient of two paired ranges. evaluate asks
 * ArgArrays.getNumberPairs for the two ranges as arrays of doubles and passes them to correlation,
 * which builds the result from running sums in a single pass. A FunctionException from either step
 * becomes an ErrorValue carrying that exception's code. Any other throwable is logged and returned
 * as error code 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArgArrays;
import com.tf.cvcalc.doc.func.BaseFunction;

public class PEARSON extends BaseFunction {

    private static final int[] argTypes = { 2, 2 }; 
    
    public PEARSON() {
        evaluationType = 1;
        defaultArgumentHint = rangeArg;
        setFunctionId((byte)9);
        setSignatureId((byte)17);
    }

    public int[] getArgumentTypes() {
        return argTypes;
    }

    public int getReturnType() {
        return 1;
    }

    public boolean ignoresNonNumeric() {
        return true;
    }

    public boolean includesLogicalValues() {
        return false;
    }
    
    protected final Object evaluate(CalcContext context, Object[] aParam, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
        Object Value = null;
        try {
            //grab arrays of doubles from spreadsheet
            double[][] tmpArrays = ArgArrays.getNumberPairs(context, sheet, aParam[0], aParam[1], true);
            double[] arg1 = tmpArrays[0];
            double[] arg2 = tmpArrays[1];

            //calulate pearson, erros will be thrown
            Value = new Double(correlation(arg1, arg2));
        } catch(FunctionException e) {
            Value = new ErrorValue(e.getErrorCode());
        } catch (Throwable t) {
            DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte)2);
        }
        return Value;
    }

    /*
     * Calculate Pearson product moment coorelation coefficient
     * @param	xArray 		x values
     * @param	yArray 		y values
     * @return	double 		Pearson product moment coorelation coefficient
     */
    public static synchronized double correlation(double[] xArray, double[] yArray) throws FunctionException {

        double dSumOfXTimesY = 0;
        double dSumOfXSquared = 0;
        double dSumOfYSquared = 0;
        double dSumOfX = 0;
        double dSumOfY = 0;

        // Pairs are matched by index, so arrays of unequal length are rejected with code 6 before
        // any summing starts.
        if (xArray.length != yArray.length)
            throw new FunctionException((byte)6);

        int n = xArray.length;

        for (int i=0; i< n; i++) {
            dSumOfXTimesY     += xArray[i]*yArray[i];
            dSumOfXSquared     += xArray[i]*xArray[i]; 
            dSumOfYSquared     += yArray[i]*yArray[i]; 
            dSumOfX             += xArray[i];
            dSumOfY         += yArray[i];
        }
        // Each factor has the form n·Σv² − (Σv)². In exact arithmetic a factor is zero when every
        // x or every y is equal, and both factors are zero for empty arrays, where n and all sums
        // are 0. Such cases therefore give code 1 instead of a division by zero. Example: x =
        // {1,2,3} and y = {2,4,6} give Σx=6, Σy=12, Σxy=28, Σx²=14 and Σy²=56, so the product is
        // (42−36)·(168−144) = 144.
        double dSquareRootVal = (n*(dSumOfXSquared) - dSumOfX*dSumOfX)*(n*(dSumOfYSquared) - dSumOfY*dSumOfY);
        if(dSquareRootVal == 0)
            throw new FunctionException((byte)1);
        // Continuing the example, 3·28 − 6·12 = 12, and 12/√144 = 1, a perfect positive
        // correlation.
        double numerator = (n*dSumOfXTimesY) - dSumOfX*dSumOfY;
        return  numerator/Math.sqrt(dSquareRootVal);
    }
}
