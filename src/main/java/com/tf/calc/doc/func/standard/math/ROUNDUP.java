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
 * The ROUNDUP spreadsheet function: ROUNDUP(value, digits) moves value away from zero to the given
 * decimal digit.
 */
public class ROUNDUP extends BaseFunction {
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
	public ROUNDUP() {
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
			
			dtemp = roundUp( dtemp, scale );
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
     * rounds value towards away from 0
     * the result has requested number of digits after decimal point
     * 
     * @param val value
     * @param roundDigits	quantity of digits after decimal point
     * @return			val rounded away from 0
     * @throws FunctionException implies that result is infinite or NaN
     */
    public static synchronized  double roundUp(double val, int roundDigits)  throws FunctionException{
		// Scales above 15 count as 15. A negative scale rounds left of the point: 1234 at -2
		// gives 1300.
		if (roundDigits > 15)
			roundDigits = 15;
		final double result;
		// The number is rounded away from zero at the decimal digit as written, so 1.1 at scale 2
		// stays 1.1: at scale 0, 2.5 gives 3 and -2.5 gives -3.
		result = new BigDecimal(Double.toString(val)).setScale(roundDigits, RoundingMode.UP).doubleValue();
		if (Double.isInfinite(result) || Double.isNaN(result))
			throw new FunctionException((byte) 5);
		return result;
	}
}
