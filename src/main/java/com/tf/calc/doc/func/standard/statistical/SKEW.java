/*
 * Computes the skewness of the numeric values gathered from all of the function's arguments.
 * evaluate collects every argument through an ArrayArgEvaluator, rejects fewer than three values
 * and passes the rest to skewness. skewness standardises each value using AVERAGE.average and
 * STDEV.stdev. It then sums the cubes and scales them by n/((n−1)(n−2)).
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.statistical.AVERAGE;
import com.tf.calc.doc.func.basic.statistical.STDEV;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * Provides characterisitcs of continuous distribution about the mean
 *
 */
public class SKEW extends BaseFunction {
	
	private static final int[] argTypes = new int[] { 6 };
	
	public SKEW() {
		evaluationType = 1;
		setFunctionId((byte)5);
		setSignatureId((byte)1);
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
			// grab any args
        	ArrayArgEvaluator evaluator = getArrayEvaluator(context);
        	evaluator.collect(sheet, aParam);
        	evaluator.setSkipNonNumeric(true);
        	double[] tmpArray = evaluator.getValues();
        	// Three values are the minimum because the scale factor divides by (n−1)(n−2), which
        	// is 0 for two values. This case returns code 1 without calling skewness.
        	if (tmpArray.length < 3) return new ErrorValue((byte)1);
			
			Value = new Double(skewness(tmpArray));
		} catch(FunctionException e) {
			Value = new ErrorValue(e.getErrorCode());
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte)2);
		}
		return Value;
	}

	 /*
     * Calculate skewness
     * @param	dArray	Array of numbers
     * @return	double 	Skewness
     */
    public double skewness(double[] dArray) throws FunctionException {

        double dSumOfCubes = 0;
        int n = dArray.length;
        
        double AVERAGEvalue = AVERAGE.average(dArray);
        // A deviation of zero, as with all values equal, would make each standardised term a
        // division by zero, so it is turned into code 1 below.
        double STDEVvalue     = STDEV.stdev(dArray);

        //division by 0
        if (STDEVvalue == 0)
            throw new FunctionException((byte)1);

        for (int i=0; i<n; i++){
            // Example: {1, 2, 3} has mean 2 and deviations −1, 0 and 1. Their cubes cancel, so the
            // sum and the skewness are 0 whatever STDEV.stdev returns.
            dSumOfCubes += Math.pow((dArray[i] - AVERAGEvalue)/STDEVvalue, 3);
        }

        // This scales by n/((n-1)(n-2)); with n = 5 that is 5/12. The divisor product is taken in
        // double, as in int it overflows from n = 46343 on.
        double dSkewness = dSumOfCubes * ((double)n/((double)(n-1)*(n-2)));
        
        // If skewness is called directly with two values, the factor 2/(1·0) is infinite. The
        // product is then infinite or NaN and ends here as code 5.
        if( Double.isInfinite( dSkewness ) || Double.isNaN( dSkewness ) ) throw new FunctionException( (byte)5 );
        return dSkewness;
    }
}
