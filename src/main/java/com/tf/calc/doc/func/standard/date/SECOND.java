/*
 * Computes the SECOND function: evaluate reads the workbook's 1904 flag and one numeric date
 * serial, then calls secondOfMinute. secondOfMinute validates the serial, converts it to a
 * Calendar through DateSerialUtil and returns the Calendar's SECOND field as a double. A
 * FunctionException from any step becomes an ErrorValue with its code; any other throwable is
 * logged and becomes code 2.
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

public class SECOND extends CalcFunction {

	/** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[] {
		1
	};
	
	public SECOND()
	{
		setCategory((byte) 0);
		setResultType((byte) 1);
	}
	
	/**
	 * @see CalcFunction#getArgTypes()
	 */
	public int[] getArgTypes()
	{
		return PARAM_TYPES;
	}
	
	/**
	 * @see CalcFunction#getMinArgCount()
	 */
	public int getMinArgCount()
	{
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
			numberEval.setCell(sheet, row, col);
			double serialNum = numberEval.getDouble(args[0]);
			
			//return second number
			ret = new Double(secondOfMinute(is1904, serialNum));
		} catch (FunctionException fe) {
			ret = new ErrorValue(fe.getErrorCode());
		} catch (Throwable throwable) {
			DebugLog.error(DebugCategory.CALC, throwable.getMessage(), throwable);
			ret = new ErrorValue((byte) 2);
		}
		return ret;
	}

	/**
     * Return second of minute from a serialNumber in a day.
     */
    public final static synchronized double secondOfMinute(boolean is1904, double serialNum) throws FunctionException
    {
    	double result = 0;
		try {
			// A serial rejected by isValidSerial gives code 5 before any conversion, while a
			// DateConversionException from toCalendar gives code 2. The method is static
			// synchronized, so concurrent calls lock the SECOND class and run one at a time.
			if (DateSerialUtil.isValidSerial(is1904, serialNum)) {
				Calendar aCalendar = DateSerialUtil.toCalendar(is1904, serialNum);
				// SECOND ranges from 0 to 59 and is widened to double.
				result = aCalendar.get(Calendar.SECOND);
			} else {
				throw new FunctionException((byte) 5);			
			}
		} catch (DateConversionException ne) {
			throw new FunctionException((byte) 2);
		}
		return result;
    }
	
}
