package com.tf.calc.doc.func.standard.date;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.func.CalcFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * Implements Excel's DATEVALUE function.
 * 
 * DATEVALUE(date_text)
 * The date_text is a text that represents a date. It is converted to a
 * serial number. Time information in date_text is ignored.
 */
public class DATEVALUE extends CalcFunction {
	
	/** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[]{
		1
	};
	
	/**
	 *  The default constructor.
	 */
	public DATEVALUE() {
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
			// The workbook's 1900/1904 setting is passed to the parser, so the same text can give
			// different serials in the two systems.
			boolean is1904 = calcContext.getBook().isDate1904();
			
			TextArgEvaluator strEvalObj = getTextEvaluator(calcContext);
			strEvalObj.setCell(sheet, row, col);
			
			String date_text = strEvalObj.getString(args[0]);
			// Parse failures arrive as FunctionException and keep their code; only unexpected
			// errors reach the generic handler below.
			int dateNum = parseDateSerial(calcContext, is1904, date_text);

			ret = new Double(dateNum);
		} catch (FunctionException fe) {
			ret = new ErrorValue(fe.getErrorCode());
		} catch (Throwable throwable) {
			DebugLog.error(DebugCategory.CALC, throwable.getMessage(), throwable);
			ret = new ErrorValue((byte) 2);
		}
		return ret;
	}

	/**
	 * Parses a date serial String and converts to a 
	 * serial number.
	 * @param dateString the date serial String
	 * @param is1904 true to use the 1904/1/1 system
	 * @return the serial number
	 * @throws FunctionException thrown when the dateString is incorrect.
	 */
	public final static synchronized int parseDateSerial(CalcContext calcContext, boolean is1904, String dateString) throws FunctionException {
		// Static and synchronized, so all callers are serialized on the DATEVALUE class lock. Any
		// exception from the parser becomes code 2.
		try {
			double serialRawNum = calcContext.getDateParser().parse(dateString, is1904);
			// The cast truncates toward zero, dropping the time of day: 39448.75 becomes 39448.
			return (int)serialRawNum; // prevent time element
		} catch (Exception e) {
			throw new FunctionException((byte) 2);
		}
	}
}
