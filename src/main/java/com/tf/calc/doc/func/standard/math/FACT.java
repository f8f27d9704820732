package com.tf.calc.doc.func.standard.math;

import com.tf.calc.doc.func.standard.statistical.GAMMALN;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * FACT function.
 * <p>
 */
public class FACT extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 1 };

	public FACT()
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
            return new Double(factorial(toInt(y)));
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
     * Computes i! as the product 2 * 3 * ... * i, exact while it fits a double's 53 bits (to 22!).
     * exp(logGamma(i + 1)) only nears it (5! gave 119.99999999999976), so it serves as the range
     * check: a negative i, or anything past 170! (beyond Double.MAX_VALUE), is raised as code 5.
     */
    public static final double factorial(int i)
        throws FunctionException
    {
        try
        {
            double d = Math.exp(GAMMALN.logGamma(i + 1));
            if (Double.isInfinite(d) || Double.isNaN(d))
                throw new FunctionException((byte) 5);
            d = 1;
            for (int k = 2; k <= i; k++)
                d *= k;
            return d;
        }
        catch (FunctionException ex)
        {
            // Only FunctionException is caught and rethrown unchanged; other exceptions reach the
            // Throwable handler in evaluate.
            throw ex;
        }
    }
}
