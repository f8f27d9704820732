package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * The function COMBIN returns the number of combinations for a given number of items.
 */

public class COMBIN extends BaseFunction {
    private static final int[] argTypes =
    {
        1,			// NUMBER
        1,			// NUMBER_CHOSEN
    };


    /**
	 * Constructor for the COMBIN object
	 */
    public COMBIN() {
        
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

    public boolean isRangeAware() {

        return true;
    }

    /**
	 * Executes this function.
	 */
    protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {

        try {

            NumberArgEvaluator evaluator = numberEvaluator(calcContext);
            evaluator.setContext(sheet, row, col);
            double number = evaluator.evaluateNumber(args[0]);
            double numberChosen = evaluator.evaluateNumber(args[1]);

            return new Double(combinations(number, numberChosen));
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
	 * Finds the number of combinations for a given number of items.
	 */
    public static synchronized double combinations(double n, double k) throws FunctionException {

        // The range checks run on the doubles before the int casts. Negative values, k > n, or
        // values outside int range give error 5.
        if (n > Integer.MAX_VALUE || n < Integer.MIN_VALUE ||
            k > Integer.MAX_VALUE || k < Integer.MIN_VALUE ||
            n < 0 || k < 0 || n < k) {
            throw new FunctionException((byte) 5);
        }

        double result_value = 1.0;
        // The casts truncate fractions. n = 5.9 and k = 2.7 compute C(5, 2) = 10. The k > n test
        // ran on the untruncated values.
        int argCombinationNum = (int) n;
        int argSubsetNum = (int) k;
        // 0 <= k <= n

        if(argSubsetNum > argCombinationNum / 2)
            argSubsetNum = argCombinationNum - argSubsetNum;

        // Using C(n, k) = C(n, n - k) caps the loop at n / 2 steps. For example, C(10, 8) runs 2
        // steps, as C(10, 2).
        for(int i = 1; i <= argSubsetNum; i++) {
            // Multiplying before dividing keeps each step an exact count C(n, i). C(5, 2) goes 1 *
            // 5 / 1 = 5, then 5 * 4 / 2 = 10.
            result_value = result_value * (argCombinationNum - i + 1) / i;
        }

        // Results too large for a double, e.g. C(2000, 1000) ≈ 2E600, become infinite and give
        // error 5.
        if (Double.isInfinite(result_value) || Double.isNaN(result_value)) {
            throw new FunctionException((byte) 5);
        }
        return result_value;
    }

}
