/*
 * Computes the square of the Pearson correlation coefficient for two paired ranges. evaluate
 * obtains the x and y arrays from ArgArrays.getNumberPairs and hands them to rSquared. rSquared
 * computes the coefficient from one pass of running sums and then squares it. A FunctionException
 * becomes an ErrorValue carrying its code. Any other throwable is logged and returned as error
 * code 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArgArrays;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * The squared value of the Pearson product-moment correlation coefficient of x values and y values
 *
 */
public class RSQ extends BaseFunction {
	
	private static final int[] argTypes = new int[] { 2, 2 };
	
	public RSQ() {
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
			// grab arrays of doubles
			double[][] tmpArrays = ArgArrays.getNumberPairs(context, sheet, aParam[0], aParam[1], true);
			double[] xArray = tmpArrays[0];
			double[] yArray = tmpArrays[1];
			
			Value = new Double(rSquared(xArray, yArray));
		} catch(FunctionException e) {
			Value = new ErrorValue(e.getErrorCode());
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte)2);
		}
		return Value;
	}

	 /*
     * Calculate squared Pearson product moment coorelation coefficient
     * @param	xArray	    x values
	 * @param	yArray	    y values
     * @return	double 		Squared Pearson product moment coorelation coefficient
     */
    public double rSquared(double[] xArray, double[] yArray) throws FunctionException {

        double dSumOfXTimesY = 0;
        double dSumOfXSquared = 0;
        double dSumOfYSquared = 0;
        double dSumOfX = 0;
        double dSumOfY = 0;

        // Empty arrays get code 1 up front. This is the same code the zero-denominator check would
        // give them, since all their sums would be 0.
        if ((xArray.length == 0) || (yArray.length == 0))
            throw new FunctionException((byte)1);
            
        // Values are paired by index, so unequal lengths are rejected with code 6.
        if (xArray.length != yArray.length)
            throw new FunctionException((byte)6);

        int n = xArray.length;

        for (int i = 0; i < n; i++) {
                dSumOfXTimesY             += yArray[i]*xArray[i];
                dSumOfXSquared             += xArray[i]*xArray[i]; 
                dSumOfYSquared             += yArray[i]*yArray[i];
                dSumOfY                     += yArray[i];
                dSumOfX                     += xArray[i];
         }

        // After the length check, yArray.length equals n. In exact arithmetic the product is zero
        // when all x or all y are equal, which leaves the coefficient undefined and leads to code
        // 1 below. Example: x = {1,2,3} and y = {1,3,2} give Σx = Σy = 6, Σx² = Σy² = 14 and Σxy =
        // 13, so the product is (42−36)·(42−36) = 36.
        double dDenominatorSquared = (n * dSumOfYSquared- dSumOfY*dSumOfY)
                      * (yArray.length * dSumOfXSquared - dSumOfX*dSumOfX);
        if(dDenominatorSquared == 0)
            throw new FunctionException((byte)1);

        double dDenominator = Math.sqrt(dDenominatorSquared);
        // In the example this gives (3·13 − 6·6)/√36 = 3/6 = 0.5.
        double dCoefficient = (n * dSumOfXTimesY - dSumOfY*dSumOfX) / dDenominator;
        // Squaring drops the sign of the correlation, and the example yields 0.25.
        double RSquared = dCoefficient*dCoefficient;
        
        if( Double.isInfinite( RSquared ) || Double.isNaN( RSquared ) ) throw new FunctionException( (byte)5 );
        return RSquared;
    }
}
