/*
 * Computes the spreadsheet MINVERSE. One number or range argument is turned into a grid of
 * doubles. The grid returned by MatrixUtil.inverse becomes the function value directly, so the
 * result is a double[][] array rather than a single Double. Thrown FunctionException codes become
 * ErrorValues, and other failures are logged as code 2.
 */
package com.tf.calc.doc.func.standard.math;

import com.tf.calc.doc.func.MatrixUtil;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.formula.StringValueResolver;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * MINVERSE function.
 * <p>
 */
public class MINVERSE extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 2 };

	public MINVERSE()
	{
	    setMinParamCount((byte) 50);
	    setMaxParamCount((byte) 17);
	}
	
    public int[] getParamTypes()
    {
        return argTypes;
    }
    
    public int getArgCount()
    {
        return 2;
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
		    double[][] array  = null;
	        // A lone number becomes a one-by-one grid from its doubleValue. A range is converted
	        // by StringValueResolver on the calling sheet using the workbook's 1904 date setting.
	        // Every other argument type is answered with code 2.
	        if (args[0] instanceof Number)
	        {
	            array  = 
		        	new double[][] {{((Number) args[0]).doubleValue()}};
	        }
	        else if (args[0] instanceof Object[][])
	        {
	            array  = 
		            StringValueResolver.toDoubleArray(
					    context, sheet, (Object[][]) args[0], true, 
					    context.getWorkbook().isDate1904());
	        }
	        else
	        {
	        	// error
				return new ErrorValue((byte) 2);
	        }
		    
	        // The grid is returned unboxed, so the caller receives an array result.
	        return inverse(array);
	    }
		catch (FunctionException e)
		{
		    return new ErrorValue(e.getErrorCode());
		}
		catch(Throwable th)
		{
        	DebugLog.error(DebugCategory.CALC, th.getMessage(), th);
        	return new ErrorValue((byte) 2);
		}
	}

    /**
     * No checks are made here: any FunctionException thrown by MatrixUtil.inverse propagates to
     * evaluate, which turns it into an ErrorValue with the same code.
     */
    public static final synchronized double[][] inverse(double[][] values)
		throws FunctionException
	{
		return MatrixUtil.inverse(values);
	}
}
