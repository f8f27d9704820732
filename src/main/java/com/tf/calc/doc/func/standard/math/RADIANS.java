/*
 * Converts one numeric argument, read for the calling cell, from degrees to radians by multiplying
 * it by a fixed factor. The result is returned as a Double. FunctionException codes become
 * ErrorValues, and other failures are logged as code 2.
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
 * RADIANS function.
 * <p>
 */
public class RADIANS extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 1 };

    // 1 degree = 0.0174532925199 radians
    private static final double RADIANS_PER_DEGREE = 0.0174532925199433;
    
	public RADIANS()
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
            
            return new Double(toRadians(num));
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

    public static final synchronized double toRadians(double num)
        throws FunctionException
    {
        // One multiplication converts the value: 180 degrees gives about 3.14159265358979, and 90
        // gives about 1.5708.
        double ret = RADIANS_PER_DEGREE * num;
        // An infinite or NaN input throws code 5, as does a product that overflows.
        if (Double.isInfinite(ret) || Double.isNaN(ret))
	        throw new FunctionException((byte) 5);
        return ret;
    }
}
