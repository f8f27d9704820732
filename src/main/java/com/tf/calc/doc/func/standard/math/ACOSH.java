package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The ACOSH function returns the inverse hyperbolic cosine of a number.
 */
public class ACOSH extends BaseFunction {

    private static final int[] argTypes =
    {
        1,	// VALUE
    };

    /**
	 * Constructor for the ACOSH object
	 */
    public ACOSH() {
        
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
            return new Double(acosh(number.doubleValue()));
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
	 * Function to find the inverse hyperbolic cosine of the given number.
	 */
    private double acosh(double num) throws FunctionException {

        // The domain starts at 1. The cap of 1E154 keeps num * num finite: 1E155 squared would be
        // 1E310, above the double maximum of about 1.8E308.
        if (num < 1 || num > 1E154) {
            throw new FunctionException((byte) 5);
        }
        // acosh(x) = ln(x + sqrt(x² - 1)). For example, acosh(1) = ln(1) = 0.
        return (Math.log(num + Math.sqrt(num * num - 1D)));
    }

}
