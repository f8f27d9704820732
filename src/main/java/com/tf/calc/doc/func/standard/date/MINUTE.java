/*
 * Computes the MINUTE function: evaluate reads the workbook's 1904 flag and one numeric date
 * serial, then calls minuteOfHour. minuteOfHour validates the serial, converts it to a Calendar
 * through DateSerialUtil and reads its MINUTE field. The int result is wrapped as a Double; a
 * FunctionException becomes an ErrorValue with its code, and any other throwable is logged and
 * becomes code 2.
 */
package com.tf.calc.doc.func.standard.date;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.format.DateConversionException;
import com.tf.cvcalc.base.format.DateSerialUtil;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.CalcFunction;
import com.tf.cvcalc.doc.CalcContext;

import java.util.Calendar;

/**
 * A conceptual part to make an implementation of MINUTE function of XL.
 */

public class MINUTE extends CalcFunction {
	
	/** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[]{
		1
	};
	
	/**
	 * Constructor
	 */
	public MINUTE() {
		setCategory((byte) 0);
		setResultType((byte) 1);
	}

	/**
	 * @see CalcFunction#getArgTypes()
	 */
	public int[] getArgTypes() {
		return PARAM_TYPES;
	}
	
	/**
	 * @see CalcFunction#getMinArgCount()
	 */
	public int getMinArgCount() {
		return 1;
	}
	
	/**
	 * @see CalcFunction#evaluate
	 */
	protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
	{
		Object ret = null;
		try {
			boolean is1904 = calcContext.getBook().isDate1904();
			NumberArgEvaluator numberEval = getNumberEvaluator(calcContext);
			// The evaluator is set to the calling cell before the argument is read through it.
			numberEval.setCell(sheet, row, col);
			double serialNum = numberEval.getDouble(args[0]);

			//return minute number
			int result = minuteOfHour(is1904, serialNum);
			ret = new Double(result);
		} catch (FunctionException fe) {
			ret = new ErrorValue(fe.getErrorCode());
		} catch (Throwable throwable) {
			DebugLog.error(DebugCategory.CALC, throwable.getMessage(), throwable);
			ret = new ErrorValue((byte) 2);
		}
		return ret;
	}

	/**
	 * Returns Minute of hour from serial in a day.
	 */
	public final static synchronized int minuteOfHour(boolean is1904, double number) throws FunctionException
	{
		int result = 0;
		try {
			// Both a serial rejected by isValidSerial and a DateConversionException from
			// toCalendar end as code 5. The method is static synchronized, so calls lock the
			// MINUTE class and run one at a time.
			if (DateSerialUtil.isValidSerial(is1904, number)) {
				Calendar aCalendar = DateSerialUtil.toCalendar(is1904, number);
				// MINUTE ranges from 0 to 59; the initial 0 in result is returned only after this
				// assignment.
				result = aCalendar.get(Calendar.MINUTE);
			} else {
				throw new FunctionException((byte) 5);
			}
		} catch (DateConversionException ne) {
			throw new FunctionException((byte) 5);			
		}
		
		return result;
	}

}
