/*
 * Ranks a value within a range as the fraction of the way it lies through the range's sorted
 * values. evaluate gathers the range through an ArrayArgEvaluator and reads the value and the
 * optional digit count through a NumberArgEvaluator, then calls percentRank. percentRank sorts the
 * values and asks findBracketIndex for the neighbouring pair around the value. It interpolates
 * within that pair and truncates the fraction with TRUNC.truncate.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.math.TRUNC;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class PERCENTRANK extends BaseFunction {

    //optional argument
    private static final int[] argTypes = { 3, 1, 1 };
    
    public PERCENTRANK() {
        setFunctionId((byte)89);
        setSignatureId((byte)1);
    }
    
    public Object getArgumentHint(int nArg) {
    	if(nArg==2) return new Double(3.0); //significance defaults to 3
        return numericArg;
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
            
        	//get value to rank
        	NumberArgEvaluator numberEval = getNumberEvaluator(context);
            numberEval.setPosition(sheet, row, col);
            double x = numberEval.getNumber(aParam[1]);
            
            //optional parameter
            int significanceArg = 3;
            // Without a third argument the digit count stays 3. A supplied count is converted with
            // toInt, and percentRank rejects a count of 0 or less with code 5.
            if (aParam.length == 3) {
            	significanceArg = toInt(Double.valueOf(numberEval.getNumber(aParam[2])));
            }
            
            //calculate percentage value
			Value = new Double(percentRank(tmpArray, x, significanceArg));
		} catch(FunctionException e) {
			Value = new ErrorValue(e.getErrorCode());
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte)2);
		}
		return Value;
    }
    
    /** 
     * Rank of a value within the sorted values as a fraction, interpolated between
     * neighbouring values and truncated to the given number of digits.
     */ 
    public static final synchronized double percentRank( double[] arrValues, double dOperand, int dSignificance ) throws FunctionException
    {
        // used for sorting list
        double[] arrValues1 = arrValues;

        // check if list contains data
        if ( arrValues.length == 0 || dSignificance <= 0 )
            throw new FunctionException( (byte)5 );

        //sort array
        arrValues1 = QSORT.sort( arrValues1 ); 
    
        // Example: the sorted values {1, 2, 4, 8} and the value 3 give index 1, since 2 ≤ 3 ≤ 4.
        final int nIndex = findBracketIndex(arrValues1, dOperand);
        
        double dResult;
        // With two or more elements the scan already matches the largest value against the last
        // pair, so -1 comes back only for a one-element range equal to the value. Returning 1.0
        // here also avoids dividing by length−1 = 0.
        if(nIndex == -1) {
        	dResult = 1.0D;
        }
        else {
        	// -2 means the value lies below the smallest element or above the largest one.
        	if (nIndex == -2)
        		throw new FunctionException( (byte)6 );

        	double r;
        	// An exact hit on the lower neighbour gives r = 0 directly. This also covers equal
        	// neighbours: the bracket test then forces the value to equal both, and d would be 0.
        	if (dOperand - arrValues1[nIndex] == 0.0D) {
        		r = 0.0D;
        	}
        	else {
		        // r is the fraction of the way from the lower neighbour to the upper one. In the
		        // example (3−2)/(4−2) = 0.5, so the rank before truncation is (1 + 0.5)/3 = 0.5.
		        double d = arrValues1[nIndex + 1] - arrValues1[nIndex];
		        r = (dOperand - arrValues1[nIndex]) / d;
        	}
	        
	        // do this otherwise r = nOperand / (arrValues.length-1) implicitly
	        dResult = TRUNC.truncate(((100.0 / (arrValues1.length-1)) * (nIndex + r)) / 100, dSignificance);
        }
        
        if (Double.isInfinite(dResult) || Double.isNaN(dResult))
			throw new FunctionException((byte)5);
        
        return dResult;
    }

    
    /**
     * Linear scan over adjacent pairs of a sorted array. It returns the first i with arrArr[i] ≤
     * val ≤ arrArr[i+1], so among duplicates the lowest index wins.
     */
    private static final synchronized int findBracketIndex(double[] arrArr, double val)
    {
            int nArrLen = arrArr.length;

            for(int i = 0; i < nArrLen - 1; i++)
            {
                    if(arrArr[i] <= val && arrArr[i + 1] >= val)
                            return i;
            }
            // value equals the largest element
            if(arrArr[nArrLen - 1] == val)
                    return -1;
            return -2;
    }
}
