package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.formula.FormulaValues;

public class QUARTILE extends BaseFunction {

	private static final int[] argTypes = { 3, 1 }; 
	
	public QUARTILE() {
		evaluationType = 1;
		setFunctionId((byte)42);
		setSignatureId((byte)1);
	}

	public final boolean supportsArrayArguments() {
       return true;
	}

	public int[] getArgumentTypes() {
		return argTypes;
	}

	public int getReturnType() {
		return 1;
	}
	
    public Object[][] splitArrayArguments(Object[] aParam) {
       return FormulaValues.splitArrayArguments(this, aParam);
    }

	protected final Object evaluate(CalcContext context, Object[] aParam, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		Object Value = null;
		try {
			//grab array from spreadsheet
			ArrayArgEvaluator evaluator = getArrayEvaluator(context);
        	evaluator.collect(sheet, aParam[0]);
        	double[] tmpArray = evaluator.getValues();
			
        	//get quartile number
        	NumberArgEvaluator numberEval = getNumberEvaluator(context);
            numberEval.setPosition(sheet, row, col);
            // The quartile number goes through toInt before the 0..4 range check.
            int j = toInt(Double.valueOf(numberEval.getNumber(aParam[1])));
            
            //calculate jth quartile
			Value = new Double(quartile(tmpArray, j));
		} catch(FunctionException e) {
			Value = new ErrorValue(e.getErrorCode());
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte)2);
		}
		return Value;
	}

    /*
     * Calculate jth quartile set
     * @param	double[] 	Array of elements
     * @param   int  	    j where 0 <= j <= 4
     * @return	double 		jth quartile
     */
    public static final synchronized double quartile(double[] tmpArray, int j) throws FunctionException {

    	int n = tmpArray.length;
    	
        // The count must be 1 to 8191, as in PERCENTILE, otherwise error 5.
        if ((n == 0) || (n > 8191))
            throw new FunctionException((byte)5);
        
        //j must be between 0 and 4
        if ((j < 0) || (j > 4))
            throw new FunctionException((byte)5);
        
        //k where jth quartile = kth percentile of elements
        double k = 0.25 * j;
        
        //sort array in ascending order
    	double[] sortedArray = QSORT.sort(tmpArray);
        
        //position within array
        double position = k * (sortedArray.length-1);
        
        //truncate to nearest integer below current position
        int truncated_position = (int) position;
        
        // The position is 0.25*j*(n-1). Example: {1,2,3,4} with j = 1 gives position 0.75, index
        // 0, fraction 0.75.
        double quartile;
        
        //get fractional part from position 
        double fractional_part = position - truncated_position;

        //if jth quartile contains some truncated integer at the end of array
        if (position == (sortedArray.length - 1))
            quartile = sortedArray[sortedArray.length-1];
        else {
        	//get linear interpolation between truncated integer and next value
            double _k1_value = sortedArray[truncated_position + 1];
        	double _k_value = sortedArray[truncated_position];
            // This is the weighted mean of the neighbours: 0.75*2 + 0.25*1 = 1.75 for the example
            // above. j = 4, or a single value, hits the last index exactly and takes the branch
            // above, so index + 1 never reads past the end.
            quartile = (fractional_part * _k1_value) + ((1 - fractional_part) * _k_value);
        }
        
        // Non-finite results, such as those from infinite inputs, give error 5.
        if (Double.isInfinite(quartile) || Double.isNaN(quartile)) {
			throw new FunctionException((byte)5);
		} else {
			return quartile;
		}
    }
}
