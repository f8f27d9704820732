/*
 * Rounds one numeric argument, read for the calling cell, away from zero to the nearest even whole
 * number. The result is returned as a Double. Non-finite results become code 5, and unexpected
 * failures are logged as code 2.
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
 * EVEN function.
 * <p>
 */
public class EVEN extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 1 };

	public EVEN()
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
            
            double y = evaluator.getNumber(args[0]);
            return new Double(roundEven(y));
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

    public static final synchronized double roundEven(double x)
        throws FunctionException
    {
        // The sign is set aside so that ceil on the absolute value always rounds away from zero.
        // The sign is put back after the even step.
        boolean negative = x < 0;
        double absX = Math.abs(x);
        double result = Math.ceil(absX);

        // IEEEremainder of an odd whole number by 2 is ±1, so odd values move up to the next even
        // one. Traces: 2.5 gives ceil 3, which is odd, so 4; -1.2 gives abs 1.2, ceil 2, which is
        // even, so -2; 0 stays 0.
        if (Math.IEEEremainder(result, 2) != 0) result++;
        if (negative) result = -result;

        // A NaN input stays NaN through ceil and the increment and ends here as code 5, as does an
        // infinite input.
        if (Double.isInfinite(result) || Double.isNaN(result))
            throw new FunctionException((byte) 5);
        return result;
    }
}
