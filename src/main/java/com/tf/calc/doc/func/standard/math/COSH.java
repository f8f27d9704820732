/*
 * Computes the spreadsheet COSH of one numeric argument, read for the calling cell through the
 * number evaluator. cosh builds the hyperbolic cosine from two exponentials and returns it as a
 * Double. Results that are not finite become error code 5, and unexpected failures are logged and
 * become code 2.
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
 * COSH function.
 * <p>
 */
public class COSH extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 1 };

	public COSH()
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

    /**
     * Tells the engine that this function accepts array arguments.
     */
    public boolean acceptsArrays() {
		return true;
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
            
            return new Double(cosh(num));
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
     * Computes (e^d + e^-d) / 2, so cosh(0) = (1 + 1) / 2 = 1. For a large |d|, such as 1000, one
     * exponential overflows to infinity and the sum is infinite. That case, or a NaN input, throws
     * code 5 instead of returning the value.
     */
    public static final double cosh(double d)
        throws FunctionException
    {
        double e = Math.exp(d);
        double emx = Math.exp(-d);
        double r = (e + emx)/2.0;
        if (Double.isInfinite(r) || Double.isNaN(r))
            throw new FunctionException((byte) 5);
        return r;
    }
}
