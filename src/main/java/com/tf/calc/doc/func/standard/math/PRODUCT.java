/*
 * Computes the spreadsheet PRODUCT. An array evaluator flattens all arguments into one array of
 * doubles, with text and empty cells set to be ignored. product then multiplies the values and
 * returns them as a Double. Overflow or NaN raises code 5, and unexpected failures are logged as
 * code 2.
 */
package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * PRODUCT function.
 * <p>
 */
public class PRODUCT extends BaseFunction 
{
    private static final int[] argTypes =
        new int[] { 6 };

	public PRODUCT()
	{
	    paramMode = 1;
	    setMinParamCount((byte) 103);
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
	        ArrayArgEvaluator evaluator = getArrayEvaluator(context);
	        // The arguments and both ignore flags are set on the evaluator before getValues is
	        // called at the return.
	        evaluator.setArgs(sheet, args, 2, 0);
	        evaluator.setIgnoreText(true);
	        evaluator.setIgnoreEmpty(true);
	        
	        return new Double(product(evaluator.getValues()));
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

	public static synchronized double product(double[] values)
        throws FunctionException
    {
        double ret;
        
        int len = values.length;
        
        // An empty list gives 0 rather than the empty product 1, so PRODUCT with no numeric values
        // returns 0.
        if (len == 0)
        {
            ret = 0;
        }
        else
        {
            ret = 1;
            
            // For example, [2, 3, 4] gives 2 * 3 * 4 = 24, and any zero in the list makes the
            // whole result 0.
            for (int i = 0; i < len; i++)
            {
                ret *= values[i];
            }
            
            // Factors such as 1e200 and 1e200 overflow to infinity and throw code 5, and a NaN
            // value throws the same code.
            if (Double.isInfinite(ret) || Double.isNaN(ret))
            	throw new FunctionException((byte) 5);
        }
        
        return ret;
    }
}
