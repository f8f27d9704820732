/*
 * Computes the spreadsheet MDETERM. The single argument is normalized to a two-dimensional grid,
 * converted to doubles on the calling sheet, and handed to MatrixUtil.determinant. A determinant
 * that is infinite or NaN becomes error code 5. An error carried in by the argument is passed on
 * with its own code, and unsupported argument types or unexpected failures give code 2.
 */
package com.tf.calc.doc.func.standard.math;

import com.tf.calc.doc.func.MatrixUtil;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.formula.StringValueResolver;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * MDETERM function.
 * <p>
 */
public class MDETERM extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 2 };

	public MDETERM()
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
        return 1;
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
            Object[][] ob = null;
            
            // A range arrives as Object[][] and is used directly, and a single number is wrapped
            // as a one-by-one grid. An ErrorResult returns its own code, and any other type gives
            // code 2.
            if (args[0] instanceof Object[][])
                ob = (Object[][]) args[0];
            else if (args[0] instanceof Number)
                ob = new Object[][] {new Object[] { args[0] }};
            else if (args[0] instanceof ErrorResult)
                return new ErrorValue(((ErrorResult) args[0]).getErrorCode());
            else
                return new ErrorValue((byte) 2);
            
        	// Cells are converted to doubles on the calling sheet, passing the
        	// workbook's 1904 date setting.
        	double[][] values = 
        	    StringValueResolver.toDoubleArray(
				    context, sheet, ob, true, 
					context.getWorkbook().isDate1904());
        	// The determinant is boxed as one Double, so the function yields a single value.
        	return new Double(determinant(values));
	    }
		catch(FunctionException ex)
		{
		    // A FunctionException from the conversion or the determinant keeps its code.
		    return new ErrorValue(ex.getErrorCode());
		}
		catch(Throwable th)
		{
            DebugLog.error(DebugCategory.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
		}
	}

    /**
     * Delegates to MatrixUtil.determinant and throws code 5 when the result is infinite or NaN, so
     * callers never receive a non-finite determinant.
     */
    public static final synchronized double determinant(double[][] values) 
    	throws FunctionException
    {
    	double ret = MatrixUtil.determinant(values);
        if (Double.isInfinite(ret) || Double.isNaN(ret))
	        throw new FunctionException((byte) 5);
        return ret;
    }
}
