/*
 * Sums the squares of the numeric values in the function's arguments. evaluate initialises an
 * ArrayArgs with the arguments and its numbers-only switch set, then passes the collected values
 * to sumOfSquares. A FunctionException becomes an ErrorValue with its code; any other failure is
 * logged and gives error 2.
 */
package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgs;
import com.tf.cvcalc.doc.func.BaseFunction;

public class SUMSQ extends BaseFunction {

	private static final int[] argTypes = {6};
	

    public int[] getArgTypes() {
        return argTypes;
    }



	public int getMinArgs() {
		return 1;
	}
	
    

	public boolean isArrayFunction() {
		return true;
	}
	
	
	public boolean isVolatile() {
		return false;
	}

	
	/**
	 * Constructor
	 */
	public SUMSQ() {
		super();
		super.argMode = 1;

		super.setArgPattern((byte) 103);
		super.setValueType((byte) 1);
	}

	/**
	 * Performs the actual function.
	 */
	protected final Object evaluate(CalcContext cb, Object[] argArr, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
        Object result;
		
		try {
			ArrayArgs newArgs = getArrayArgs(cb);
			newArgs.init(sheet, argArr, 2, 0);
			newArgs.setNumbersOnly(true);

			/* go through the list */
			result = new Double(sumOfSquares(newArgs.getValues()));
		
		} catch (FunctionException exc) {
            result = new ErrorValue(exc.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

		return result;
	}

	/**
	 * 
	 * @param dvals		double-type array, or double[]
	 * @return			The double-rounded approximation of the sum of the squares of the arguments
	 * @throws FunctionException
	 */
    public static synchronized double sumOfSquares(final double[] dvals) throws FunctionException {
        double sum = 0;
        final int size = dvals.length;
        for(int i = 0; i < size; i++){
        	// NaN entries are skipped instead of turning the sum into NaN, so {3, NaN, 4} gives 9
        	// + 16 = 25, and an empty array gives 0.
        	if(!Double.isNaN(dvals[i]))
        		sum += dvals[i] * dvals[i];
        }
		// An input as large as 1e200 squares to infinity, which this check turns into error 5.
		if ((Double.isInfinite(sum)) || Double.isNaN(sum))
			throw new FunctionException((byte) 5);
		return sum;
    }
}
