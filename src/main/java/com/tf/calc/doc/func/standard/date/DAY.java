/*
 * Computes the spreadsheet DAY function: evaluate reads one numeric date serial, reads the
 * workbook's 1904 flag and passes both to dayOfMonth, which delegates to DateSerialUtil. Failures
 * come back as ErrorValue results rather than exceptions: a FunctionException keeps its own code,
 * and any other throwable is logged and becomes code 2.
 */
package com.tf.calc.doc.func.standard.date;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.format.DateSerialUtil;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.CalcFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * Implements Excel's DAY function.
 * 
 */
public class DAY extends CalcFunction
{
    /** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[] {1};

	/**
	 * Constructor
	 */
	public DAY()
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
			NumberArgEvaluator numberEval = getNumberEvaluator(calcContext);
			// The evaluator is pointed at the calling cell before args[0] is read through it.
			numberEval.setCell(sheet, row, col);
			double serialNum = numberEval.getDouble(args[0]);
			
			// The date system belongs to the workbook, so the flag is read from the book on every
			// call.
			boolean is1904 = calcContext.getBook().isDate1904();
			 //return day number
			int result = dayOfMonth(is1904, serialNum);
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
	 * Returns Day number from serial in a month.
	 */
	private static int dayOfMonth(boolean is1904, double serialNum)
			throws FunctionException {
		try {
			// Any exception from the conversion becomes FunctionException code 5, which evaluate
			// turns into an ErrorValue.
			return DateSerialUtil.getDayOfMonth(is1904, serialNum);
		} catch (Exception ae) {
			throw new FunctionException((byte) 5);
		}
	}

}
