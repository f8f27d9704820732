/*
 * Computes the spreadsheet future value, either by simple sums when the rate is zero or by the
 * compound-interest formula otherwise.
 */
package com.tf.calc.doc.func.basic.financial;

import com.tf.cvcalc.base.func.FunctionException;

/**
 * The future value of an investment.
 */
public final class FV {

    private FV() {
    }

    /**
     * The value after nper periods at a constant rate of a present value pv and a payment pmt per
     * period, paid at the end (type 0) or the start (type 1) of each period, with the spreadsheet's
     * signs: FV(r, 0, pmt, pv) = -pv. A result that is not finite is #NUM!.
     */
    public static double futureValue(double rate, double nper, double pmt, double pv, int type) throws FunctionException {
        double result;
        if (rate == 0) {
            // With no interest, the value is just the total paid in, sign-flipped. For example, pv
            // 100, pmt 10 and nper 5 give -150.
            result = -(pv + pmt * nper);
        } else {
            double factor = Math.pow(1 + rate, nper);
            // type enters only through the factor 1 + rate·type, so type 1 lets each payment earn
            // one more period. For example, rate 0.1, nper 2, pmt -100 and type 0 give
            // 100·0.21/0.1 = 210.
            result = -(pv * factor + pmt * (1 + rate * type) * (factor - 1) / rate);
        }
        // Catches overflow or NaN from pow, such as a very large nper, and turns it into the error
        // instead of returning it.
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            throw new FunctionException((byte) 5);
        }
        return result;
    }
}
