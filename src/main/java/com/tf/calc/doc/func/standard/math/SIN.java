package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The SIN Spread sheet function. <code><pre>
 * Syntax
 *		SIN( val )
 * </pre></code>
 */
public class SIN extends BaseFunction {

	private static final int[] argTypes = {1};
	

    public int[] getArgTypes() {
        return argTypes;
    }



	public int getMinArgs() {
		return 1;
	}
	
    
    
	/**
	 * Constructor
	 */
	public SIN() {
        super();
		super.setArgPattern((byte) 0);
		super.setValueType((byte) 1);
	}

	/**
	 * Performs the actual function.
	 */
	protected final Object evaluate(CalcContext cb, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		double dtemp;
		Object result;
		NumberArgEvaluator evaluator;
		
		try {
			evaluator = getNumberEvaluator(cb);
			evaluator.setPosition(sheet, row, col);
			dtemp = evaluator.toDouble(args[0]);
			dtemp = computeSin( dtemp );						
			result = new Double(dtemp);
			
		} catch (FunctionException exc) {
            // Error codes raised while reading the argument or in computeSin become the returned
            // error value; other failures are logged and give code 2.
            result = new ErrorValue(exc.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

		return result;
	}

	 /**
     * calculates sine function of the supplied argument
     * 
     * @param val	argument to calculate sine
     * @return		sine function value for the supplied argument
     * @throws FunctionException implies that result is infinite or NaN
     */
    public static final double computeSin(final double val) throws FunctionException{
    	// Arguments above the limit in size, of either sign, give error code 5 without calling Math.sin.
    	if(Math.abs(val) > 134217727.0) // 2^27 - 1
			throw new FunctionException((byte) 5);
		// Math.sin returns NaN for an infinite or NaN argument, so those reach error code 5 below;
		// finite input always yields a value from -1 to 1.
		double sinValue = Math.sin(val);
		if((Double.isInfinite(sinValue)) || Double.isNaN(sinValue))
			throw new FunctionException((byte) 5);
		return sinValue;
    }
}
