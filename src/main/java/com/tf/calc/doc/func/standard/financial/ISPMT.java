package com.tf.calc.doc.func.standard.financial;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * Implements Excel's ISPMT function.
 *  
 *
 */
public class ISPMT extends BaseFunction
{
	/** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[] {1, 1, 1, 1};
	
	/**
	 *  The default constructor.
	 */
	public ISPMT()
	{
		paramMode = 1;
		setCategory((byte) 33);
		setResultType((byte) 1);
		evalMode = 1;
	}

	
	/**
	 * @see BaseFunction#getArgTypes()
	 */
	public int[] getArgTypes()
	{
		return PARAM_TYPES;
	}
	
	/**
	 * @see BaseFunction#getMinArgCount()
	 */
	public int getMinArgCount()
	{
		return 1;
	}
	
	/**
	 * @see BaseFunction#evaluate
	 */
	protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
	{
		Object ret = null;
		try {
			NumberArgEvaluator numberEval = getNumberEvaluator(calcContext);
			numberEval.setCell(sheet, row, col);
			double rate = numberEval.getDouble(args[0]);
			double per = numberEval.getDouble(args[1]);
			double nper = numberEval.getDouble(args[2]);
			// Checked before pv is read, so pv is not evaluated when nper is 0. Otherwise the
			// division below would give Infinity or NaN rather than an error.
			if (nper == 0) {
				ret = new ErrorValue((byte) 1);
			} else {
				double pv = numberEval.getDouble(args[3]);
    			ret = new Double(interestPaymentSimple(rate, per, nper, pv));
	       }
		} catch (FunctionException fe) {
			ret = new ErrorValue(fe.getErrorCode());
		} catch (Throwable throwable) {
			DebugLog.error(DebugCategory.CALC, throwable.getMessage(), throwable);
			ret = new ErrorValue((byte) 2);
		}
		
		return ret;
	}
	/**
	 * Returns the interest paid during a specific period of an investment.
	 * 
     * ISPMT = ISPMT(rate, per, nper, pv)
	 * @param rate the interest rate
	 * @param per the period
     * @param nper the number of periods
     * @param pv the present value
	 * @return the interest paid during the given period.
	 */
	public static double interestPaymentSimple(
		double rate, 
		double per, 
		double nper, 
		double pv) 
	{
		// With rate 0.1, per 1, nper 3 and pv 1000: 1000 * 0.1 * (1 - 3) / 3 = -66.67. No range
		// check is made on per.
		return (pv * rate * (per - nper)) / nper;
	}
	
}
