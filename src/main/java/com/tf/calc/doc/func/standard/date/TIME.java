/*
 * Computes the TIME function: evaluate reads three numeric arguments for hour, minute and second,
 * converts each with toInt and hands them to timeSerial. timeSerial range-checks them, asks
 * DateSerialUtil for the time serial and accepts only a non-negative result. Each failure path in
 * timeSerial ends in a FunctionException with code 5, which evaluate turns into an ErrorValue;
 * other throwables are logged and become code 2.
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
 * Implements Excel's TIME function.
 * 
 */
public class TIME extends CalcFunction
{
    /** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[] {1, 1, 1};

	/**
	 * Constructor
	 */
	public TIME()
	{
		paramMode = 1;
		setCategory((byte) 10);
		setFlags((byte) 19);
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
		try{
			NumberArgEvaluator numEval = getNumberEvaluator(calcContext);
			numEval.setCell(sheet, row, col);
			int hour = toInt(numEval.getDouble(args[0]));
			int minute = toInt(numEval.getDouble(args[1]));
			int second = toInt(numEval.getDouble(args[2]));
			
			ret = new Double(timeSerial(hour, minute, second));
		} catch (FunctionException fe) {
			ret = new ErrorValue(fe.getErrorCode());
		} catch (Throwable throwable)	{
			DebugLog.error(DebugCategory.CALC, throwable.getMessage(), throwable);
			ret = new ErrorValue((byte) 2);
		}
		return ret;
	}

	/**
	 * Compute Time serial number from hour, minute and second of time.
	 */
	public final static double timeSerial(int hour, int minute, int second) throws FunctionException
	{
		try {
			// Only hour has a lower bound, so a negative minute or second passes this test; in
			// that case only the sign check on the converted value can reject a negative total. An
			// hour of 40000 or -1 fails here and falls through to code 5.
			if (hour >= 0 && hour <= 32767 && minute  <=  32767 && second <= 32767)	{
				double secondFraction = DateSerialUtil.toTimeSerial(hour, minute, second);
				if (secondFraction >= 0.0)	{
					return secondFraction;
				}
			}
		} catch (Exception ae) {
			;
		}
		
		throw new FunctionException((byte) 5);
	}
}
