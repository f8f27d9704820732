package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The TANH Spread sheet function <code><pre>
 * See Excel docs for details of this Spread sheet function
 * </pre></code>
 */
public class TANH extends BaseFunction {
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
	public TANH() {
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
			dtemp = computeTanh( dtemp );						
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
     * @param val	argument to calculate Hyperbolic Tangent
	 * @return output value
	 */
	private double computeTanh(double val) throws FunctionException {
		// e^(2x) overflows once x is above about 354.9, where tanh already rounds to 1 in a
		// double.
		double expValue = Math.exp(val + val);
		if(Double.isInfinite(expValue)){
			// as N goes to + infinity, E ^ N goes to + infinity also
			//		and the ratio below tends to 1
			return 1;
		}
		else{				
			// For very negative x, e^(2x) underflows to 0 and this gives -1. Example: x = 1 gives
			// (7.389 - 1) / (7.389 + 1) = 0.762. No error code is ever raised here.
			return (expValue - 1) / (expValue + 1);
		}
	}
}
