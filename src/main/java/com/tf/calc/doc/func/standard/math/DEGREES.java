/*
 * Converts one numeric argument, read for the calling cell, from radians to degrees by multiplying
 * it by a fixed factor. The converted value is returned as a Double. FunctionException codes pass
 * through as ErrorValues, and other failures are logged as code 2.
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
 * DEGREES function.
 * <p>
 */
public class DEGREES extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 1 };

    // 1 radian = 57.2957795131 degrees
    private static final double DEGREES_PER_RADIAN = 57.2957795130823;
    
	public DEGREES()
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
            return new Double(toDegrees(num));
	    }
		catch(FunctionException ex)
		{
		    // Codes thrown by the evaluator or by toDegrees reach the cell unchanged.
		    return new ErrorValue(ex.getErrorCode());
		}
		catch(Throwable th)
		{
            DebugLog.error(DebugCategory.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
		}
	}

    public synchronized static double toDegrees(double num)
        throws FunctionException
    {
        // A single multiplication does the conversion: 2 radians gives 114.5915590261646, and
        // Math.PI gives about 180.
        double ret = DEGREES_PER_RADIAN * num;
        // An infinite or NaN input, or a product that overflows, such as 1e307 times about 57.3,
        // throws code 5.
        if (Double.isInfinite(ret) || Double.isNaN(ret))
	        throw new FunctionException((byte) 5);
        return ret;
    }
}
