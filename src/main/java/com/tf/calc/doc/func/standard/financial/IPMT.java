package com.tf.calc.doc.func.standard.financial;

import com.tf.calc.doc.func.basic.financial.FV;
import com.tf.calc.doc.func.basic.financial.PMT;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.format.FormatOptions;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.CalcFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * Implements Excel's IPMT function. 
 * 
 * IPMT function returns the interest payment for a given period for an investment based on periodic, constant
 * payments and a constant interest rate.
 *  
 *
 */
public class IPMT extends CalcFunction
{
	/** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[] {1, 1, 1, 1, 1, 1};
	
	/**
	 *  The default constructor.
	 */
	public IPMT()
	{
		paramMode = 1;
		FormatOptions aNumericalFormatOption = new FormatOptions();
        char dateSettingChar = aNumericalFormatOption.getDateSettingChar();
		
		setCategory((byte) 29);
		setResultType((byte) 1);
		if (dateSettingChar == '2') {
			setFlags((byte) 8);
		} else {
			setFlags((byte) 6);
		}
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
			numberEval.setCell(sheet, row, col);
			double rate = numberEval.getDouble(args[0]);
			double per = numberEval.getDouble(args[1]);
			double nper = numberEval.getDouble(args[2]);
			double pv = numberEval.getDouble(args[3]);
			// fv and type default to 0 when omitted.
			double fv = args.length >= 5 ? numberEval.getDouble(args[4]) : 0;
			int type = args.length >= 6 ? toInt(numberEval.getDouble(args[5])) : 0;
			
			ret = new Double(interestPayment(rate, per, nper, pv, fv, type));
		} catch (FunctionException fe) {
			ret = new ErrorValue(fe.getErrorCode());
		} catch (Throwable throwable) {
			DebugLog.error(DebugCategory.CALC, throwable.getMessage(), throwable);
			ret = new ErrorValue((byte) 2);
		}
		
		return ret;
	}

    /**
     * Returns the interest payment for the given period.
     * @return the interest payment for the given period.
     * @throws FunctionException when per or nper is out of range.
     */
    public static double interestPayment(double rate, double per, double nper, double pv, double fv, int type) throws FunctionException 
    {
    	// per must lie in 1..nper and nper must be positive; fractional values inside that range
    	// are allowed.
    	if (per < 1 || nper <= 0 || per > nper) {
       		throw new FunctionException((byte) 5);
    	}
    	
    	// With payments at the start of each period (any nonzero type), the first period carries no
    	// interest.
    	if (type != 0 && per < 2) {
    		return 0;
    	}
    	
    	// Any nonzero type is treated as 1 from here on.
    	if (type != 0) type = 1;
    	
    	double payment = PMT.payment(rate, nper, pv, fv, type);
    	// This is the balance after per - 1 periods; the interest for period per is that balance
    	// times the rate.
    	double futureValue = FV.futureValue(rate, per - 1, payment, pv, type);
    	// With payments at period start, the balance is taken back by one period before the rate
    	// is applied.
    	if (type == 1) futureValue /= (1 + rate);
    	return futureValue * rate;
    	
    }
}
