/*
 * Computes the spreadsheet COS of one numeric argument. evaluate reads the value for the calling
 * cell through the context's number evaluator and returns the cosine as a Double. Failures come
 * back as ErrorValue results instead of being thrown.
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
 * COS function.
 * <p>
 */
public class COS extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 1 };

	public COS()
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
		    // The evaluator is positioned on the calling sheet, row and column before the argument
		    // is read.
		    evaluator.setCell(sheet, row, col);
		    
	        double num = evaluator.getNumber(args[0]);
	        
	        return new Double(cos(num));
	    }
		catch(FunctionException ex)
		{
		    // A FunctionException raised while reading or computing keeps its own code; any other
		    // Throwable is logged and reported as code 2.
		    return new ErrorValue(ex.getErrorCode());
		}
		catch(Throwable th)
		{
            DebugLog.error(DebugCategory.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
		}
	}

    /**
     * Takes radians and wraps Math.cos, so cos(0) gives 1.0 and cos(Math.PI) gives -1.0.
     */
    public static synchronized double cos(double num)
        throws FunctionException
    {
        double ret = Math.cos(num);
        if (Double.isInfinite(ret) || Double.isInfinite(ret))
            throw new FunctionException((byte) 5);
        return ret;
    }
}
