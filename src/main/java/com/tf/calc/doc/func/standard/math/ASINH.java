package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The ASINH function returns the inverse hyperbolic sine of a number.
 */
public class ASINH extends BaseFunction {

    private static final int[] argTypes =
    {
        1,	// VALUE
    };

    /**
	 * Constructor for the ASINH object
	 */
    public ASINH() {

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
    protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row,
            int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {

        try {
            NumberArgEvaluator evaluator = numberEvaluator(calcContext);
            evaluator.setContext(sheet, row, col);
            Number number = evaluator.evaluateNumber(args[0]);
            return new Double(asinh(number.doubleValue()));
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
	 * Function to find the inverse hyperbolic sine of the given number.
	 */
    private double asinh(double num) throws FunctionException {

        // Inputs beyond 1E154 in size give error 5; the cap keeps num * num finite. asinh is odd,
        // so it is computed for |num| and given num's sign, which keeps negative input precise.
        double abs = Math.abs(num);
        if (abs > 1E154) {
            throw new FunctionException((byte) 5);
        }
        // asinh(x) = ln(x + sqrt(x² + 1)). For example, asinh(0) = ln(1) = 0.
        return Math.copySign(Math.log(abs + Math.sqrt(abs * abs + 1)), num);
    }

}
