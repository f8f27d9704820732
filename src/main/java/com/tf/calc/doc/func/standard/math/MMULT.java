/*
 * Computes the spreadsheet MMULT. Each of its two arguments is turned into a grid of doubles: a
 * number becomes a one-by-one grid, and a range is converted on the calling sheet with the
 * workbook's 1904 date setting. multiply then forms the matrix product, which evaluate returns
 * directly as a double[][]. An ErrorResult argument returns its own code. Unsupported types,
 * mismatched shapes and unexpected failures all give code 2.
 */
package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.formula.StringValueResolver;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * MMULT function.
 * <p>
 */
public class MMULT extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 2, 2 };

	public MMULT()
	{
	    paramMode = 1;
	    // Sets a matrix result mode, which matches the double[][] value that evaluate returns.
	    resultMode = MATRIX_RESULT;
	    setMinParamCount((byte) 8);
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
		    double[][] array1  = null;
	        
	        // The first argument is fully converted or rejected before the second is examined, so
	        // when both are errors, the first one's code is returned.
	        if (args[0] instanceof Number)
	        {
	            array1  = 
		        	new double[][] {{((Number) args[0]).doubleValue()}};
	        }
	        else if (args[0] instanceof Object[][])
	        {
	            array1  = 
		            StringValueResolver.toDoubleArray(
					    context, sheet, (Object[][]) args[0], true, 
					    context.getWorkbook().isDate1904());
	        }
	        else if (args[0] instanceof ErrorResult)
            {
                return new ErrorValue(((ErrorResult) args[0]).getErrorCode());
            }
            else
	        {
                // error
                return new ErrorValue((byte) 2);
            }
	        
	        double[][] array2  = null;
            // The second argument goes through the same conversion, and an error it carries is
            // returned with its own code.
            if (args[1] instanceof Number)
	        {
	            array2  = 
		        	new double[][] {{((Number) args[1]).doubleValue()}};
	        }
	        else if (args[1] instanceof Object[][])
	        {
	            array2  = 
		            StringValueResolver.toDoubleArray(
					    context, sheet, (Object[][]) args[1], true, 
					    context.getWorkbook().isDate1904());
            }
            else if (args[1] instanceof ErrorResult)
            {
                return new ErrorValue(((ErrorResult) args[1]).getErrorCode());
            }
            else
	        {
                // error
                return new ErrorValue((byte) 2);
            }
	        
	        return multiply(array1, array2);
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

    public static final synchronized double[][] multiply(
        double[][] array1, double[][] array2)
        throws FunctionException
    {
        // Dimensions come from the row count and the length of row 0, so each grid is treated as
        // rectangular. An empty grid makes array1[0] or array2[0] throw, which evaluate logs and
        // reports as code 2.
        int m1rows = array1.length;
        int m1cols = array1[0].length;
        int m2rows = array2.length;
        int m2cols = array2[0].length;
        // Inner dimensions must agree: a 2x3 times a 3x4 gives a 2x4 result, but a 2x3 times a 2x3
        // throws code 2. A one-by-one number times a one-row range passes, since one column meets
        // one row.
        if (m1cols != m2rows)
        {
            throw new FunctionException((byte) 2);
        }
        double product[][] = new double[m1rows][m2cols];
        double sum = 0.;
 
        for (int j = 0; j < m1rows; j++)
        {
            for (int k = 0; k < m2cols; k++)
            {
                // sum restarts for each output cell so that terms never carry over between cells.
                sum = 0.0;
                for (int r = 0; r < m2rows; r++)
                {
                    // Dot product of row j and column k: the row [1 2] times the column [3; 4]
                    // gives 1*3 + 2*4 = 11 as a one-by-one result.
                    sum = sum + array1[j][r] * array2[r][k];
                }
                product[j][k] = sum;
            }
        }
        return product;
    }    
}
