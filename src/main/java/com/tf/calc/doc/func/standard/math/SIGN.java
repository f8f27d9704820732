/*
 * Returns the sign of one numeric argument as a Double. evaluate turns the argument into a double
 * with a number evaluator set to the calling cell, and the static sign method maps that value to
 * 1, 0 or -1. A FunctionException raised on the way becomes an ErrorValue with its code; any other
 * failure is logged and becomes error code 2.
 */
package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The SIGN Spread sheet function. <code><pre>
 * Syntax
 *		SIGN( val )
 * </pre></code>
 */
public class SIGN extends BaseFunction {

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
	public SIGN() {
		super.setArgPattern((byte) 0);
		super.setValueType((byte) 1);

	}

	/**
	 * Performs the actual function.
	 */
	protected final Object evaluate(CalcContext cb, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		Object result;
		NumberArgEvaluator evaluator;

		try {
			evaluator = getNumberEvaluator(cb);
			evaluator.setPosition(sheet, row, col);
			result = new Double(sign(evaluator.toDouble(args[0])));
			
        } catch (FunctionException exc) {
            result = new ErrorValue(exc.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

		return result;
	}

	public static final double sign(final double val) throws FunctionException {
		final double result;
		// Negative zero compares equal to 0 and gives 0, while NaN fails both tests and falls
		// through to -1.
		if (val > 0)
			result = 1;
		else if (val == 0)
			result = 0;
		else
			result = -1;
		return result;
	}
}
