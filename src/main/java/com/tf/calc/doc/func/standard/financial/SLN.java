/*
 * Evaluates a straight-line depreciation function. evaluate reads cost, salvage and life, and
 * straightLineDepreciation spreads cost minus salvage evenly over life; cost 1000, salvage 100 and
 * life 9 give 100 per period. A zero life is reported with error code 1, and an infinite or NaN
 * quotient with code 5. FunctionExceptions become error values with their code; other failures are
 * logged and yield code 2.
 */
package com.tf.calc.doc.func.standard.financial;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.format.FormatLocale;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.CalcFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * Returns the straight line depreciation of an asset for one period.
 */
public class SLN extends CalcFunction {

    private static final int[] argTypes = new int[]{1, 1, 1};

    public SLN() {
        super();

        functionType = 1;
        FormatLocale provider = new FormatLocale();
        char localeType = provider.getLocaleType();
        setFunctionId((byte) 10);
        setArgumentInfoId((byte) 1);
        if (localeType == 50/*'2'*/)
            setCategoryId((byte) 8);
        else
            setCategoryId((byte) 6);
    }

    public int[] getArgTypes() {
        return argTypes;
    }

    public int getMinArgCount() {
        return 1;
    }

    protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
        try {
            NumberArgEvaluator evaluator_number = getNumberEvaluator(calcContext);
            evaluator_number.setRange(sheet, row, col);

            double cost = evaluator_number.toDouble(args[0]);
            double salvage = evaluator_number.toDouble(args[1]);
            double life = evaluator_number.toDouble(args[2]);

            return new java.lang.Double(straightLineDepreciation(cost, salvage, life));
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable t) {
            DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
        }
        return new ErrorValue((byte) 2);
    }

    public static double straightLineDepreciation(double cost, double salvage, double life) throws FunctionException {
        // Checked before dividing so a zero life gets code 1; without it the division would give
        // an infinite or NaN value and fall into the code 5 check below.
        if (life == 0)
            throw new FunctionException((byte) 1);

        double result = (cost - salvage) / life;
        // Still needed with a nonzero life, since huge inputs can overflow the difference or the
        // quotient to infinity.
        if (java.lang.Double.isInfinite(result) || java.lang.Double.isNaN(result))
            throw new FunctionException((byte) 5);

        return result;
    }
}
