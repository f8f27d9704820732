/*
 * Computes the spreadsheet PI, which takes no arguments and returns Math.PI as a Double.
 */
package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * PI function.
 * <p>
 */
public class PI extends BaseFunction 
{
    /**
     * The empty parameter-type array matches a function with no arguments.
     */
    private static final int[] argTypes = new int[0];

	public PI()
	{
	    setMinParamCount((byte) 3);
	    setMaxParamCount((byte) 0);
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
	        // The catch logs any Throwable and answers with code 2, the same fallback used by the
	        // other functions.
	        return new Double(Math.PI);
	    }
		catch(Throwable th)
		{
            DebugLog.error(DebugCategory.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
		}
	}
}
