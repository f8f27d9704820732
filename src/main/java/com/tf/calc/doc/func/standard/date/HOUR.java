/*
 * Computes the HOUR function: evaluate reads one numeric date serial and the workbook's 1904 flag,
 * then calls hourOfDay. hourOfDay validates the serial, converts it to a Calendar through
 * DateSerialUtil and returns its HOUR_OF_DAY field as a double. A FunctionException keeps its code
 * in the ErrorValue result, and any other throwable is logged and becomes code 2.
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
 * A conceptual part to make an implementation of HOUR function of XL.
 */
public class HOUR extends CalcFunction {

	/** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[]{
		1
	};

	/**
	 * Constructor
	 */
	public HOUR() {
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
			NumberArgEvaluator numberEval = getNumberEvaluator(calcContext);
			numberEval.setCell(sheet, row, col);
			double serialNum = numberEval.getDouble(args[0]);
			
			boolean is1904 = calcContext.getBook().isDate1904();
			
			// return Hour number
			double result = hourOfDay(is1904, serialNum);
			
			ret = new Double(result);
		} catch (FunctionException fe) {
			ret = new ErrorValue(fe.getErrorCode());
		} catch (Throwable throwable){
			DebugLog.error(DebugCategory.CALC, throwable.getMessage(), throwable);
			ret = new ErrorValue((byte) 2);
		}
		return ret;
	}

	/**
	 * Returns Hour of day from serial in a day.
	 */
	public final static synchronized double hourOfDay(boolean is1904, double number) throws FunctionException {
		try {
			// A serial that isValidSerial rejects gives code 5 without being converted, while a
			// DateConversionException from toCalendar gives code 2. hourOfDay is static
			// synchronized, so concurrent calls lock on the HOUR class and run one at a time.
			if (DateSerialUtil.isValidSerial(is1904, number)) {
				Calendar aCalendar = DateSerialUtil.toCalendar(is1904, number);
				// HOUR_OF_DAY is the 24-hour field, 0 to 23, widened to double.
				return aCalendar.get(Calendar.HOUR_OF_DAY);
			} else {
				throw new FunctionException((byte) 5);			
			}
		} catch (DateConversionException ne) {
			throw new FunctionException((byte) 2);	
		}
	}

}
