/*
 * Sums the probabilities of those x values that fall between two inclusive limits. evaluate
 * collects the x values and the probabilities from two ranges, reads the lower limit and, if
 * given, the upper limit, then calls probabilityBetween. probabilityBetween first checks the array
 * lengths, each probability and their total. Only after those checks pass does it add up the
 * entries whose x lies within the limits.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.util.NumberUtils;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class PROB extends BaseFunction {

	private static final int[] argTypes = { 2, 2, 1, 1 }; 
	
	public PROB() {
		evaluationType = 1;
		setFunctionId((byte)44);
		setSignatureId((byte)18);
	}

	/**
	 * Index 2, the lower limit, is numeric. Index 3, the upper limit, is hinted as omittable. The
	 * two value ranges take the range hint.
	 */
	public Object getArgumentHint(int i) {
		if(i == 2) return numericArg;
		if(i == 3) return omittedArg;
		return rangeArg;
	}
	
	public int[] getArgumentTypes() {
		return argTypes;
	}

	public int getReturnType() {
		return 1;
	}

	protected final Object evaluate(CalcContext context, Object[] aParam, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		Object Value = null;
		try {
			//grab x values and probabilities
			ArrayArgEvaluator evaluator = getArrayEvaluator(context);
        	evaluator.collect(sheet, aParam[0], 1 << 30, 0);
        	double[] xArray = evaluator.getValues();
        	evaluator.collect(sheet, aParam[1], 1 << 30, 0);
        	double[] pArray = evaluator.getValues();
			
			//get lowerbound
        	NumberArgEvaluator numberEval = getNumberEvaluator(context);
            numberEval.setPosition(sheet, row, col);
            double lower_limit = numberEval.getNumber(aParam[2]);
            
            //get upper bound
            double upper_limit = lower_limit;
            // With no upper limit the bounds coincide, so the result is the probability of x being
            // equal to the lower limit. An upper limit passed as omittedArg is treated the same
            // way.
            if (aParam.length == 4 && aParam[3] != omittedArg) {
            	upper_limit = numberEval.getNumber(aParam[3]);
            }
            
            //calculate probabilty between limits
			Value = new Double(probabilityBetween(xArray, pArray, lower_limit, upper_limit));
		} catch(FunctionException e) {
			Value = new ErrorValue(e.getErrorCode());
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte)2);
		}
		return Value;
	}

	/**
    * Get probability of random variable between limits
    * @param   xArray		X values
    * @param   pArray		Probalities
    * @param   lower_limit	lower limit
    * @param   upper_limit	upper limit
    * @return  double		probability
    */
    public double probabilityBetween(double[] xArray, double[] pArray, double lower_limit, double upper_limit) throws FunctionException {

        // compulsory checks 
        if ((xArray.length == 0) && (pArray.length == 0)) throw new FunctionException((byte)6);
        // The case of two empty arrays is handled just above with code 6, so this line catches
        // exactly one empty array.
        if ((xArray.length == 0) || (pArray.length == 0)) throw new FunctionException((byte)5);
        if (xArray.length != pArray.length) throw new FunctionException((byte)6);
        
        double totalProbability = 0;
        for (int i=0; i<pArray.length; i++){
            // Each probability must lie in [0, 1]. A single bad entry rejects the whole call with
            // code 5.
            if ((pArray[i] < 0) || (pArray[i] > 1))
            	throw new FunctionException((byte)5);
            totalProbability += pArray[i];
        }
        
        // The total is compared with 1.0 only after NumberUtils.roundToPrecision, so the check
        // depends on that rounding rather than on the exact floating-point sum.
        if (NumberUtils.roundToPrecision(totalProbability) != 1.0)
            throw new FunctionException((byte)5);
        
        double probabilityBetweenLimits = 0;
        for (int i=0; i<pArray.length; i++) {
            	// Both limits are inclusive. Example: x = {1,2,3} and p = {0.2,0.5,0.3} with
            	// limits 2 and 3 give 0.5+0.3 = 0.8. With only the limit 2 they give 0.5. A lower
            	// limit above the upper limit matches nothing and gives 0.
            	if ((lower_limit <= xArray[i]) && (xArray[i] <= upper_limit))
            	probabilityBetweenLimits += pArray[i];
        }
        
        if ((Double.isInfinite(probabilityBetweenLimits)) || (Double.isNaN(probabilityBetweenLimits)))
            throw new FunctionException((byte)5);
        
        return probabilityBetweenLimits;
    }
}
