/*
 * Rounds one numeric argument, read for the calling cell, away from zero to the nearest odd whole
 * number. The result is returned as a Double. Non-finite results raise code 5, and unexpected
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
 * ODD function.
 * <p>
 */
public class ODD extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 1 };

	public ODD()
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
            return new Double(roundOdd(y));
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

    public static final double roundOdd(double x)
        throws FunctionException
    {
	    double d = Math.ceil(x);
	    double r = Math.floor(x);
	
	    // Non-negative values take the ceiling and step up when it is even. Negative values take
	    // the floor and step down. Traces: 0 is even, so 1; 2.3 gives ceil 3, which is kept.
	    if (x >= 0)
	    {
	    	r = (d % 2 == 0)? d + 1 : d;
	    }
	    else
	    {
	    	// Java's % keeps the dividend's sign, so an odd negative gives -1, not 0, and is kept.
	    	// Traces: -2.5 gives floor -3, which is kept; -2 is even, so -3.
	    	r = (r % 2 == 0)? r - 1 : r;
	    }
	    
	    // A NaN input fails both parity tests and arrives here still NaN. An infinite input also
	    // arrives unchanged. Both throw code 5.
	    if (Double.isInfinite(r) || Double.isNaN(r))
	        throw new FunctionException((byte) 5);
	    return r;
	}
}
