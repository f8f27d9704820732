package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class PERCENTILE extends BaseFunction {

	private static final int[] argTypes = { 3, 1 }; 
	
	public PERCENTILE() {
		evaluationType = 1;
		setFunctionId((byte)88);
		setSignatureId((byte)1);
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
			//grab array from spreadsheet
			ArrayArgEvaluator evaluator = getArrayEvaluator(context);
        	evaluator.collect(sheet, aParam[0]);
        	double[] tmpArray = evaluator.getValues();
        	
        	//get kth element
        	NumberArgEvaluator numberEval = getNumberEvaluator(context);
            numberEval.setPosition(sheet, row, col);
            double k = numberEval.getNumber(aParam[1]);
            
            //calculate kth percentile
			Value = new Double(percentile(tmpArray, k));
		} catch(FunctionException e) {
			Value = new ErrorValue(e.getErrorCode());
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte)2);
		}
		return Value;
	}

    /*
     * Calculate kth element of the ordered set of values (percentile)
     * @param	Array   	Array of elements
     * @param   k       	k where 0 <= k <= 1
     * @return	double 		kth percentile
     */
    public static synchronized double percentile(double[] Array, double k) throws FunctionException {

    	int n = Array.length;
    	
        // The count must be 1 to 8191 and k must lie within 0..1, otherwise error 5.
        if (n == 0 || n > 8191 || k < 0 || k > 1)
            throw new FunctionException((byte)5);
        
        //position within array
        double position = k * (n - 1);
        
        //truncate to the index of the lower neighbour
        int truncated_position = (int) position;
        
        double value = 0;
        
        try {
        	// With n = 1 the position is 0, so the single value is returned for every valid k.
        	if (n == 1) {
        		value = Array[truncated_position];
        	} else {
        		double[] sortedArray = QSORT.sort(Array);
	        
		        // k = 1 lands exactly on the last index. Returning here keeps the interpolation
		        // from reading one past the end.
		        if (position == (n-1)) return sortedArray[n-1];
		
		        //get linear interpolation between truncated integer and next value
		        double difference = sortedArray[truncated_position+1] - sortedArray[truncated_position];
		        // This equals lower + fraction * difference. Example: sorted {10,20,30,40,50} with
		        // k = 0.3 gives position 1.2, so 20 + 0.2*10 = 22.
		        value = (((position-truncated_position)*100)*(difference/100)) + sortedArray[truncated_position];
        	}
        } catch (ArrayIndexOutOfBoundsException e) {
        	// Any index outside the array is reported as error 5 rather than escaping as a runtime
        	// error.
        	throw new FunctionException((byte)5);
        }
        
        //make sure we have something valid
        if( Double.isInfinite( value ) || Double.isNaN( value ) ) throw new FunctionException( (byte)5 );
        
        return value;
    }
}
