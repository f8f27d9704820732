package com.tf.calc.doc.func.standard.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The ROUNDDOWN spreadsheet function: ROUNDDOWN(value, digits) cuts value toward zero at the given
 * decimal digit.
 */
public class ROUNDDOWN extends BaseFunction {
	
	private static final int[] argTypes = {1, 1};


    public int[] getArgTypes() {
        return argTypes;
    }

	public int getMinArgs() {
		return 1;
	}
	
    
    
    
	/**
	 * Constructor
	 */
	public ROUNDDOWN() {
        super();
        super.argMode = 1;

        super.setArgPattern((byte) 1);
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
			int scale = toInt(evaluator.toDouble(args[1]));
			
			dtemp = roundDown( dtemp, scale );
			result = Double.valueOf(dtemp);
			
		} catch (FunctionException exc) {
			result = new ErrorValue(exc.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

		return result;
	}

	/**
     * rounds value towards absolute value decreasing
     * the result has requested number of digits after decimal point
     * @param val value
     * @param roundDigits	quantity of digits after decimal point 
     * @return		rounded value
     * @throws FunctionException
     */
	public static synchronized double roundDown(double val, int roundDigits) throws FunctionException{
		// Scales above 15 count as 15. A negative scale cuts left of the point: 1234 at -2 gives
		// 1200.
		if (roundDigits > 15)
			roundDigits = 15;
		double result;
		// The number is cut toward zero at the decimal digit as written, so 0.29 at scale 2 stays
		// 0.29: at scale 0, 2.5 gives 2 and -2.5 gives -2.
		result = new BigDecimal(Double.toString(val)).setScale(roundDigits, RoundingMode.DOWN).doubleValue();
		if (Double.isInfinite(result) || Double.isNaN(result))
			throw new FunctionException((byte) 5);
		return result;
	}
}
