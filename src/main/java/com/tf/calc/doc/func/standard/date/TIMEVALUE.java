package com.tf.calc.doc.func.standard.date;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.func.CalcFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * Implements Excel's TIMEVALUE function. 
 * 
 * TIMEVALUE(time_text)
 * time_text is a text string that gives a time. Date information in
 * time_text is ignored.
 */
public class TIMEVALUE extends CalcFunction {

	/** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[]{
		1
	};
	
	/**
	 *  The default constructor.
	 */
	public TIMEVALUE() {
		setCategory((byte) 11);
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
	protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		Object ret = null;
		try {
			TextArgEvaluator strEvalObj = getTextEvaluator(calcContext);
			strEvalObj.setCell(sheet, row, col);
			
			String timeString = strEvalObj.getString(args[0]);
			// The date system is still passed to the parser even though only the time fraction is
			// kept.
			boolean is1904 = calcContext.getBook().isDate1904();
			// For a non-negative serial the fraction lies in [0, 1) and is returned unrounded.
			double timeFrac = parseTimeFraction(calcContext, is1904, timeString);
			ret = new Double(timeFrac);
		} catch (FunctionException fe) {
			ret = new ErrorValue(fe.getErrorCode());
		} catch (Throwable throwable) {
			DebugLog.error(DebugCategory.CALC, throwable.getMessage(), throwable);
			ret = new ErrorValue((byte) 2);
		}
		return ret;
	}

	/**
	 * Parses a time fraction String and converts to a 
	 * time fraction. (to get the hours, multiply by 24)
	 * @param timeString the time serial String
	 * @param is1904 true to use the 1904/1/1 system
	 * @return the time fraction
	 * @throws FunctionException thrown when the timeString is incorrect.
	 */
	public final static synchronized double parseTimeFraction(CalcContext calcContext, boolean is1904, String timeString) 
	throws FunctionException{
		// Synchronized on the TIMEVALUE class. Any exception from the parser becomes code 2.
		try {
			double serialRawNum = calcContext.getDateParser().parse(timeString, is1904);
			// Subtracting the truncated value leaves only the fraction of a day: 39448.75 - 39448
			// = 0.75, which is 18:00.
			return serialRawNum - (long)serialRawNum; // get only <1 of time element
		} catch (Exception e) {
			throw new FunctionException((byte) 2);
		}
	}
}
