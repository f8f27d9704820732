package com.tf.calc.doc.func.standard.financial;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.format.FormatLocale;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BooleanArgEvaluator;
import com.tf.cvcalc.doc.func.CalcFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * Returns the depreciation of an asset for a specified or partial period by
 * using a declining balance method.
 */
public class VDB extends CalcFunction {

    private static final int[] argTypes = new int[]{1, 1, 1, 1, 1, 1, 1};

    public VDB() {
        super();

        functionType = 1;
        FormatLocale provider = new FormatLocale();
        char localeType = provider.getLocaleType();

        setFunctionId((byte) 34);
        setArgumentInfoId((byte) 11);
        if (localeType == 50/*'2'*/)
            setCategoryId((byte) 8);
        else
            setCategoryId((byte) 6);
    }

    /**
     * Argument 6 (noSwitch) takes the boolean default; all others take the missing default.
     */
    public Object getDefaultValue(int nArgID) {
        switch (nArgID) {
            case 6:
                return booleanDefault;

            default:
                return missingDefault;
        }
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
            double start = evaluator_number.toDouble(args[3]);
            double end = evaluator_number.toDouble(args[4]);
            // Factor defaults to 2. noSwitch is read only when all seven arguments are present.
            double factor = (args.length >= 6) ? evaluator_number.toDouble(args[5]) : 2;
            BooleanArgEvaluator evaluator_boolean = getBooleanEvaluator(calcContext);
            evaluator_boolean.setRange(sheet, row, col);

            boolean noSwitch = (args.length == 7) ? evaluator_boolean.toBoolean(args[6]) : false;

            // check for calculation errors
            if (cost == 0 && salvage == 0 && life == 0 && start == 0 && end == 0 && factor == 0 && !noSwitch)
                return new ErrorValue((byte) 1);

            return new java.lang.Double(variableDecliningBalance(cost, salvage, life, start, end, factor, noSwitch));

        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable t) {
            DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
        }
        return new ErrorValue((byte) 2);
    }

    public static final double variableDecliningBalance(double cost, double salvage, double life, double start, double end, double factor, boolean noSwitch) throws FunctionException {
        try {
            // Negative cost or non-positive life fails before any DDB call.
            if (cost < 0 || life <= 0)
                throw new FunctionException((byte) 5);

            // When salvage exceeds cost the result is negative, scaled by the span. Example: cost
            // 100, salvage 120, start 0, end 2 gives -40.
            if (cost < salvage)
                return (cost - salvage) * (end - start);

            double partialPeriod = 0, fullPeriods = 0;
            //start and end can be int or has fractional part. (special handle for last period)
            int int_start = (int) start;
            int int_end = (int) end;

            // Period by period from the first: declining balance, or, unless noSwitch, straight
            // line over the remaining life from the period where that gives more. The full periods
            // after start up to end are summed, and the fractional share of end's next period.
            double book = cost, straightLine = -1;
            for (int per = 1; per < end + 1; per++) {
                double dep = DDB.decliningBalance(cost, salvage, life, per, factor);
                if (!noSwitch && straightLine < 0 && (book - salvage) / (life - per + 1) > dep)
                    straightLine = (book - salvage) / (life - per + 1);
                if (straightLine >= 0)
                    dep = Math.min(straightLine, book - salvage);
                if (per > int_start && per <= int_end)
                    fullPeriods += dep;
                else if (per == int_end + 1)
                    partialPeriod = (end - int_end) * dep;
                book -= dep;
            }
            return partialPeriod + fullPeriods;
        } catch (ArithmeticException e) {
            throw new FunctionException((byte) 5);
        }
    }
}
