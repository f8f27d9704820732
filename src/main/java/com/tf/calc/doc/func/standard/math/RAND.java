/*
 * Computes the spreadsheet RAND, which takes no arguments and returns a fresh Math.random value as
 * a Double. The value lies in the range from 0 inclusive to 1 exclusive.
 */
package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * RAND function.
 * <p>
 */
public class RAND extends BaseFunction 
{
    private static final int[] argTypes = new int[0];

	public RAND()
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
    
	/**
	 * Marked volatile because each evaluation draws a new number, so a stored result never stays
	 * current.
	 */
	public final boolean isVolatile()
	{
		return true;
	}
    
    public boolean acceptsArrays() {
     	return true;
     }
	 
	public boolean isRecalcRequired() 
    {
       return false;
    }
	 
	protected final Object evaluate(
	    CalcContext context, Object[] args,
        int sheet, int row,
        int col, int rowOffset, int colOffset,
        byte resultClass, boolean arrayFill)
	{
		try 
    	{
	        // The catch maps any Throwable to code 2 after logging it.
	        return new Double(Math.random());
	    }
		catch(Throwable th)
		{
            DebugLog.error(DebugCategory.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
		}
	}
}
