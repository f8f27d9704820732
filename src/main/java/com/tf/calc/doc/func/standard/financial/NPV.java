/*
 * Evaluates a net-present-value spreadsheet function. The first argument is read as a discount
 * rate, and every later argument is gathered into a flat array of numbers. The static
 * netPresentValue then discounts and sums those numbers. evaluate turns an infinite or NaN sum
 * into two different error values and maps a FunctionException to an error carrying its code. Any
 * other failure is logged and yields error code 2.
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
import com.tf.cvcalc.doc.func.NumberArrayArgEvaluator;

public class NPV extends CalcFunction {

    private static final int[] argTypes = new int[]{1, 6};

    public NPV() {
        super();

        functionType = 1;
        FormatLocale provider = new FormatLocale();
        char localeType = provider.getLocaleType();
        setFunctionId((byte) 37);
        setArgumentInfoId((byte) 35);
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

            double discountRate = evaluator_number.toDouble(args[0]);
            NumberArrayArgEvaluator evaluator = getNumberArrayEvaluator(calcContext);
            // Drops the rate so only the cash-flow arguments reach the array evaluator; with a
            // single argument the series is empty.
            Object[] series = new Object[args.length - 1];
            System.arraycopy(args, 1, series, 0, series.length);
            evaluator.collect(sheet, series);

            double npv = netPresentValue(discountRate, evaluator.getValues());

            // The sum is checked only here, since netPresentValue itself never throws; an infinite
            // result is reported with a different code than NaN.
            if (java.lang.Double.isInfinite(npv))
                return new ErrorValue((byte) 1);
            
            if (java.lang.Double.isNaN(npv))
                return new ErrorValue((byte) 5);
            
            return new java.lang.Double(npv);
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable t) {
            DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
        }
        return new ErrorValue((byte) 2);
    }

    /**
     * Each value is discounted by one more period than the one before, starting at one full
     * period. For example, rate 0.1 with values {110, 121} gives 110/1.1 + 121/1.21 = 200. An
     * empty array gives 0.
     */
    public static final double netPresentValue(double discountRate, double[] values) {
        double result = 0;
        for (int i = 1; i <= values.length; i++) {
            result += values[i - 1] / Math.pow((discountRate + 1), i);
        }
        return result;
    }
}
