/*
 * Computes the spreadsheet INT of one numeric argument, read for the calling cell. The result is
 * the largest whole number not above the argument, returned as a Double. FunctionException codes
 * become ErrorValues, and other failures are logged as code 2.
 */
package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * INT function.
 * <p>
 */

public class INT extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 1 };

	public INT()
	{
	    setMinParamCount((byte) 0);
	    setMaxParamCount((byte) 1);
	}
	
    public int[] getParamTypes()
    {
        return argTypes;
    }
    
    public int getArgCount()
    {
        return 1;
    }
    
	protected final Object evaluate(
        CalcContext context, Object[] args,
        int sheet, int row,
        int col, int rowOffset, int colOffset,
        byte resultClass, boolean arrayFill)
	{
		try 
		{
            NumberArgEvaluator evaluator = getNumberEvaluator(context);
            evaluator.setCell(sheet, row, col);
            
            double num = evaluator.getNumber(args[0]);
            return new Double(floor(num));
        }
		catch(FunctionException ex)
		{
		    return new ErrorValue(ex.getErrorCode());
		}
		catch(Throwable th)
		{
            DebugLog.error(DebugCategory.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
		}
	}

    /**
     * Rounds toward negative infinity, not toward zero: 3.7 gives 3.0, while -3.2 gives -4.0.
     */
    public synchronized static double floor(double num)
        throws FunctionException
    {
        // There is no finite check here, so Math.floor hands back infinite or NaN inputs
        // unchanged.
        return Math.floor(num);
    }
}
