package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The ATANH function returns the inverse hyperbolic tangent of a number.
 */
public class ATANH extends BaseFunction {

    private static final int[] argTypes =
    {
        1,	// VALUE
    };

    /**
	 * Constructor for the ATANH object
	 */
    public ATANH() {
        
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
            return new Double(atanh(number));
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
	 * Function to find the inverse hyperbolic tangent of the given number.
	 */
    public double atanh(double x) throws FunctionException {
        // The domain is the open interval (-1, 1). At ±1 the logarithm would be infinite, so those
        // values give error 5 as well.
        if (x <= -1D || x >= 1D) {
            throw new FunctionException((byte) 5);
        }

        // Below 1E-7 in magnitude, x is returned as is. There atanh(x) ≈ x + x³/3, so the relative
        // difference is under about 3.3E-15, while (1 + x) / (1 - x) would round very close to 1.
        if (Math.abs(x) >= 1E-7D) {
            // atanh(x) = ln((1 + x) / (1 - x)) / 2. For example, x = 0.5 gives ln(3) / 2 ≈ 0.5493.
            x = Math.log((1D + x) / (1D - x)) / 2D;
        }
        return x;
    }
}
