/*
 * Evaluates a principal-payment function. evaluate reads rate, period, period count and present
 * value, defaults future value and payment timing to 0 when those arguments are absent, and passes
 * them to principalPayment. That method validates the period, normalizes the timing flag, and
 * subtracts the interest part computed by IPMT from the total payment computed by PMT with the
 * same inputs. FunctionExceptions become error values with their code; other failures are logged
 * and yield error code 2.
 */
package com.tf.calc.doc.func.standard.financial;

import com.tf.calc.doc.func.basic.financial.PMT;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.format.FormatLocale;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.CalcFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * Returns the principal payment for an investment based on equal amount
 * principal and interest payments, and a constant interest rate.
 */
public class PPMT extends CalcFunction {

    private static final int[] argTypes = new int[]{1, 1, 1, 1, 1, 1};

    public PPMT() {
        super();

        functionType = 1;
        FormatLocale provider = new FormatLocale();
        char localeType = provider.getLocaleType();
        setFunctionId((byte) 29);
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

            double rate = evaluator_number.toDouble(args[0]);
            double per = evaluator_number.toDouble(args[1]);
            double nper = evaluator_number.toDouble(args[2]);
            double pv = evaluator_number.toDouble(args[3]);
            double fv = (args.length >= 5) ? evaluator_number.toDouble(args[4]) : 0;
            // The timing flag arrives as a double and is cut to an int here; principalPayment then
            // collapses it to 0 or 1.
            int type = (args.length >= 6) ? toInt(evaluator_number.toDouble(args[5])) : 0;

            return new java.lang.Double(principalPayment(rate, per, nper, pv, fv, type));

        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable t) {
            DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
        }
        return new ErrorValue((byte) 2);
    }

    public static final double principalPayment(double rate, double per, double nper, double pv, double fv, int type) throws FunctionException {
        // per must lie in 1..nper and nper in 0..85528, so per 0, or per 3 with nper 2, throws
        // before any payment is computed.
        if (nper < 0 || nper > 85528
                || per > nper || per < 1)
            throw invalidArgumentError;

        // Any nonzero type, such as -1 or 5, is treated as 1, so PMT and IPMT only ever see 0 or
        // 1.
        if (type != 0) type = 1;

        double pmt = PMT.payment(rate, nper, pv, fv, type);

        // The principal part is whatever share of the total payment is not interest for period
        // per.
        return pmt - IPMT.interestPayment(rate, per, nper, pv, fv, type);
    }
}
