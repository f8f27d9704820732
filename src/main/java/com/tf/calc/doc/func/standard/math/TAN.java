package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The TAN Spread sheet function.
 * <code><pre>
 * Syntax
 *		TAN( val )
 *		
 * val  is expressed in radians. 
 *		You can convert radians to degrees by 
 *		multiplying radians by 180/PI.
 * 
 * The TAN function uses the following formula:
 *      
 *      Sine( val ) / Cosine( val ) 
 * </pre></code>
 */
public class TAN extends BaseFunction {
	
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
	public TAN() {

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
			dtemp = computeTan( dtemp );						
			result = new Double(dtemp);
			
        } catch (FunctionException exc) {
            // Error codes from reading the argument or from computeTan become the returned error
            // value; other failures are logged and give code 2.
            result = new ErrorValue(exc.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

		return result;
	}
    
    /**
     * calculates tangent function of the supplied argument
     * 
     * @param val	argument to calculate tangent
     * @return		tangent function value for the supplied argument
     * @throws FunctionException implies that result is infinite or NaN
     */
    public static final synchronized double computeTan(double val) throws FunctionException{
		// Arguments above the limit in size, of either sign, give error code 5 without calling Math.tan.
		if (Math.abs(val) > 134217727.0) // 2^27 - 1
			throw new FunctionException((byte) 5);
		// Near odd multiples of pi/2, Math.tan returns very large but finite values, which pass.
		// Only an infinite or NaN argument, for which Math.tan returns NaN, reaches error code 5.
		double tanValue = Math.tan(val);
		if ((Double.isInfinite(tanValue)) || Double.isNaN(tanValue))
			throw new FunctionException((byte) 5);
		return tanValue;
	}
}
