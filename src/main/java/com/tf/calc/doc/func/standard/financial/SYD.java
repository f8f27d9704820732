/*
 * Evaluates a sum-of-years'-digits depreciation function; evaluate reads cost, salvage, life and
 * period and passes them to sumOfYearsDigitsDepreciation. That method weights cost minus salvage
 * by the remaining years over the sum 1 + 2 + ... + life, written in closed form as
 * life*(life+1)/2. Invalid inputs and an infinite or NaN result both raise code 5.
 * FunctionExceptions become error values with their code; other failures are logged and yield code
 * 2.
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
 * Returns the sum-of-years' digits depreciation of an asset for a specified
 * period.
 */
public class SYD extends CalcFunction {

    private static final int[] argTypes = new int[]{1, 1, 1, 1};

    public SYD() {
        super();

        functionType = 1;
        FormatLocale provider = new FormatLocale();
        char localeType = provider.getLocaleType();
        setFunctionId((byte) 33);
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

    protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
    {
        try {
            NumberArgEvaluator evaluator_number = getNumberEvaluator(calcContext);
            evaluator_number.setRange(sheet, row, col);

            double cost = evaluator_number.toDouble(args[0]);
            double salvage = evaluator_number.toDouble(args[1]);
            double life = evaluator_number.toDouble(args[2]);
            double period = evaluator_number.toDouble(args[3]);

            return new java.lang.Double(sumOfYearsDigitsDepreciation(cost, salvage, life, period));

        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable t) {
            DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
        }
        return new ErrorValue((byte) 2);
    }

    public static double sumOfYearsDigitsDepreciation(double cost, double salvage, double life, double period) throws FunctionException {
        // number of remaining years including the given period
        double tail = life - period + 1;
        // Rejects negative salvage or life, a non-positive period, and a period past the end of
        // life; period 6 with life 5 gives tail 0 and fails.
        if (salvage < 0 || period <= 0 || life < 0 || tail <= 0) {
            throw new FunctionException((byte) 5);
        }

        // With cost 1000, salvage 100 and life 5, period 1 gives 2*900*5/30 = 300 and period 5
        // gives 2*900*1/30 = 60.
        double result = 2 * (cost - salvage) * tail / (life * (life + 1));

        // Life 0 passes the checks above when period lies between 0 and 1, but then divides by
        // zero and is caught here.
        if (java.lang.Double.isInfinite(result) || java.lang.Double.isNaN(result))
            throw new FunctionException((byte) 5);

        return result;
    }
}
