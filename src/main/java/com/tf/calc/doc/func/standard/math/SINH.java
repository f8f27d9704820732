package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The SINH Spread sheet function <code><pre>
 * See Excel docs for details of this Spread sheet function
 * </pre></code>
 */
public class SINH extends BaseFunction {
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
	public SINH() {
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
			dtemp = computeSinh( dtemp );						
			result = new Double(dtemp);
			
		} catch (FunctionException exc) {
			result = new ErrorValue(exc.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

		return result;
	}

	/**
	 * @param val	argument to calculate Hyperbolic Sine
	 * @return Hyperbolic Sine of the argument
	 * @throws FunctionException implies that result is infinite or NaN
	 */
    public static final synchronized double computeSinh(double val)  throws FunctionException{
		// Math.exp overflows to infinity just above 709.78, so positive arguments are stopped at
		// 709 with error code 5.
		if (val > 709)
			throw new FunctionException((byte) 5);
		// For a large negative argument exp(-val) becomes infinite and the result negative
		// infinity, which the check below turns into error code 5. Example: val = 1 gives (2.718 -
		// 0.368) / 2 = 1.175.
		double sinhValue = (Math.exp(val) - Math.exp(-val)) / 2;
		if ((Double.isInfinite(sinhValue)) || Double.isNaN(sinhValue))
			throw new FunctionException((byte) 5);
		return sinhValue;
	}
}
