package com.tf.calc.doc.func.standard.financial;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.format.FormatOptions;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.CalcFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * Implements Excel's DDB function.  DDB returns the depreciation of an asset for a specified period
 * using the double-declining balance method, or some other method you specify.
 * 
 * Syntax
 * DDB(cost,salvage,life,period,factor)
 * 
 * Cost is the initial cost of the asset.
 * Salvage is the value at the end of the depreciation (sometimes called the salvage value of the asset).
 * Life is the number of periods over which the asset is being depreciated (sometimes called the useful life of the asset).
 * Period is the period for which you want to calculate the depreciation. Period must use the same units as life.
 * Factor is the rate at which the balance declines. If factor is omitted, it is assumed to be 2 (the double-declining
 * balance method). If you don't want to use the double-declining balance method, change factor.
 *  
 *
 */
public class DDB extends CalcFunction
{
	/** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[] {1, 1, 1, 1, 1};
	
	/**
	 * Constructor
	 */
	public DDB()
	{
		paramMode = 1;
		FormatOptions formatOptions = new FormatOptions();
        char dateSettingChar = formatOptions.getDateSettingChar();

		setCategory((byte) 27);
		setResultType((byte) 1);
        // The flags depend on the date-setting character of a new FormatOptions, read once when
        // this instance is built.
        if (dateSettingChar == '2')
            setFlags((byte) 8);
        else
            setFlags((byte) 6);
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
			double cost = numberEval.getDouble(args[0]);
			double salvage = numberEval.getDouble(args[1]);
			double life = numberEval.getDouble(args[2]);
			double period = numberEval.getDouble(args[3]);
			// Factor defaults to 2 when only four arguments are given.
			double factor = 2;
			if (args.length == 5)
			    factor = numberEval.getDouble(args[4]);
			else
			    factor = 2;
			// Zero is rejected here because decliningBalance only rejects a negative factor, and a
			// period past life here because VDB takes decliningBalance one period past a fractional
			// life.
			if (factor == 0 || period > life) {
			    ret = new ErrorValue((byte) 5);
			} else {
    			ret = new Double(decliningBalance(cost, salvage, life, period, factor));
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
     * Returns the declining balance depreciation for the given arguments.
     */
    public static double decliningBalance(double cost, double salvage, double life, double period, double factor) throws FunctionException 
    {
        // Computed before validation; a life below 1 is rejected below before this rate is used.
        double rate = factor / life;
        double total_dep = 0;
        double max_total = cost - salvage;
        if (cost < 0 || salvage < 0 || life < 1 || period <= 0 || factor < 0) {
            throw new FunctionException((byte) 5);
        }
        // Each pass depreciates the remaining book value at factor/life. With cost 1000, salvage
        // 100, life 5 and factor 2 the rate is 0.4, giving 400, 240, 144 and 86.4 for periods 1 to
        // 4.
        for (int i = 0; i < life - 1; i++) {
            double dep = (cost - total_dep) * rate;
            if ((period - 1) == i) {
                // The result is clamped to the range 0 to the book value left above salvage.
                return Math.max(0, Math.min(dep, max_total - total_dep));
            }
            total_dep += dep;
        }
        // Reached for the last period and any period not matched in the loop, such as a fractional
        // one. It gives the rate times the book value before the period, cost * (1 - rate)^(period
        // - 1), at most the book value left above salvage: min(0.4 * 129.6, 129.6 - 100) = 29.6
        // for period 5.
        double book = cost * Math.pow(Math.max(0, 1 - rate), period - 1);
        return Math.max(0, Math.min(book * rate, book - salvage));
    }

}
