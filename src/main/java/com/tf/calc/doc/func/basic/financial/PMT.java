/*
 * Computes the level payment per period, either by dividing evenly when the rate is zero or by the
 * annuity formula otherwise.
 */
package com.tf.calc.doc.func.basic.financial;

import com.tf.cvcalc.base.func.FunctionException;

/**
 * The payment of a loan or an annuity.
 */
public final class PMT {

    private PMT() {
    }

    /**
     * The payment per period for a constant rate, nper periods, present value pv and future value
     * fv, paid at the end (type 0) or the start (type 1) of each period, with the spreadsheet's
     * signs: PMT(10%, 3, 8000) = -3216.92. No periods, or a result that is not finite, is #NUM!.
     */
    public static double payment(double rate, double nper, double pv, double fv, int type) throws FunctionException {
        if (nper == 0) {
            // Zero periods would divide by zero in the rate-0 branch and make factor − 1 zero in
            // the other branch.
            throw new FunctionException((byte) 5);
        }
        double result;
        if (rate == 0) {
            // With no interest, the total is split evenly. For example, pv 1200 over 12 periods
            // gives -100.
            result = -(pv + fv) / nper;
        } else {
            double factor = Math.pow(1 + rate, nper);
            // For rate 0.1, nper 3 and pv 8000: factor = 1.331, so the result is −0.1·10648/0.331
            // = −3216.92.
            result = -rate * (pv * factor + fv) / ((1 + rate * type) * (factor - 1));
        }
        // This catches, for example, rate −1 with type 1, where 1 + rate·type is 0 and the
        // division gives an infinite result.
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            throw new FunctionException((byte) 5);
        }
        return result;
    }
}
