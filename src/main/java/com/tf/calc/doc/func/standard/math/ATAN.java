package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The ATAN function returns the inverse of the tangent of a number.
 */
public class ATAN extends BaseFunction {

    private static final int[] argTypes =
    {
        1,	// VALUE
    };

    /**
	 * Constructor for the ATAN object
	 */
    public ATAN() {
        
        setCategory((byte) 0);
        setOpcode((byte) 1);
    }

    /**
	 * Returns the info of arguments for this function.
	 */
    public int[] getArgTypes() {

        return argTypes;
    }

    /**
     * Minimum Number of arguments required for this function.
     */
    public int getMinArgs() {

        return 1;
    }


    /**
	 * Executes this function.
	 */
    protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {

        try {
            NumberArgEvaluator evaluator = numberEvaluator(calcContext);
	        evaluator.setContext(sheet, row, col);
	        double number = evaluator.evaluateNumber(args[0]);
	        
            return new Double(atan(number));
        }
        catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        }
        catch (Throwable e) {
        	DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * The check catches the NaN that Math.atan returns for a NaN input, which gives error 2.
     * Infinite inputs map to ±π/2 and pass.
     */
    public static final synchronized double atan(double num) throws FunctionException {

        double result = Math.atan(num);
        if (!Double.isNaN(result) && !Double.isInfinite(result)){
            return result;
        }
        throw new FunctionException((byte) 2);
    }
}
