package com.tf.calc.doc.func.standard.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * Rounds a number up, away from zero, to the nearest multiple of significance.
 */
public class CEILING extends BaseFunction {

    private static final int[] argTypes =
    {
        1,	// number
        1,	// significance
    };

    /**
	 * Constructor for the CEILING object
	 */
    public CEILING() {
        
        paramCount = 1;

        setCategory((byte) 1);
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
            double significance = evaluator.evaluateNumber(args[1]);

            return new Double(ceilingMultiple(number, significance));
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
	 * Rounds the absolute value of number up to a multiple of significance, keeping the sign of number.
	 */
    public static double ceilingMultiple(double number, double significance) throws FunctionException {

        double result;

        // A significance of 0 always returns 0, whatever the number.
        if (0 == significance) {
            return 0;
        }

        boolean negative = (number < 0);
        // The signs must match, or the result is error 5. A number of 0 counts as non-negative, so
        // CEILING(0, -1) gives error 5.
        if (negative != (significance < 0)) {
            throw new FunctionException((byte) 5);
        } else {
            double absNumber = Math.abs(number);
            double absSignificance = Math.abs(significance);

            // The work is done on absolute values, so negative inputs round away from zero. For
            // example, (-2.5, -2) gives 1.25, which rounds up to 2, giving 4 and then -4.
            // The quotient is taken on the decimals as written, so 0.07 / 0.01 is exactly 7.
            // Exact multiples are kept: 6 / 2 = 3 stays 3, while 2.5 / 1 rounds up to 3.
            BigDecimal step = new BigDecimal(Double.toString(absSignificance));
            result = new BigDecimal(Double.toString(absNumber)).divide(step, 0, RoundingMode.CEILING)
                    .multiply(step).doubleValue();
            if (negative) {
                result = -result;
            }
        }
        return result;
    }
}
