package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The ASIN function returns the inverse of the sine of a number.
 */
public class ASIN extends BaseFunction {

    private static final int[] argTypes =
    {
        1,	// VALUE
    };

    /**
	 * Constructor for the ASIN object
	 */
    public ASIN() {
        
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

            // The domain is [-1, 1] inclusive. Values outside it give error 5.
            if ((number < -1) || (number > 1)) {
                return new ErrorValue((byte) 5);
            }
            // The result is in radians, from -π/2 to π/2. For example, ASIN(1) = π/2.
            return new Double(Math.asin(number));
        }
        catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        }
        catch (Throwable e) {
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }

    }
}
