/*
 * Computes the spreadsheet LOG of a number with an optional base, both read for the calling cell.
 * The base defaults to 10, and the value comes from the change-of-base formula in logBase. Domain
 * failures raise their own error codes, and any other failure is logged as code 2.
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
 * LOG function.
 * <p>
 */
public class LOG extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 1, 1 };

	public LOG()
	{
	    paramMode = 1;
	    setMinParamCount((byte) 6);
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
	        
	        double base;
	        // The base is read only when a second argument is present, so LOG(100) uses base 10
	        // and yields 2.
	        if (args.length == 2)
	            base = evaluator.getNumber(args[1]);
	        else
	            base = 10D;
	        
	        return new Double(logBase(num, base));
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
     * Returns log(x) / log(b): logBase(8, 2) is 2.079... / 0.693..., which equals 3.
     */
    private double logBase(double x, double b) throws FunctionException
    {
        // A zero or negative x or b throws code 5 before the base-1 test runs. A base of 1 throws
        // code 1, since log(1) is 0 and would be the divisor.
        if ((x <= 0) || (b <= 0))
            throw new FunctionException((byte) 5);
        else if (b == 1)
            throw new FunctionException((byte) 1);
        else
            return (Math.log(x) / Math.log(b));
    }
}
