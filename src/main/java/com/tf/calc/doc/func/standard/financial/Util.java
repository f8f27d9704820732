/*
 * Static compound-interest helpers on a per-period rate and a period count: growth and discount
 * factors, annuity factors and a future value. Each method checks its result and throws
 * FunctionException code 5 when it is infinite or NaN. presentValueFactor builds on
 * futureValueFactor.
 */
package com.tf.calc.doc.func.standard.financial;

import com.tf.cvcalc.base.func.FunctionException;

public class Util {

    public static double futureValueFactor(double rate, double nper) throws FunctionException {
        double val = Math.pow(1 + rate, nper);

        if (java.lang.Double.isInfinite(val) || java.lang.Double.isNaN(val))
            throw new FunctionException((byte) 5);

        return val;
    }

    public static double presentValueFactor(double rate, double nper) throws FunctionException {
        // Inherits futureValueFactor's checks; a factor of 0, as with rate -1 and a positive nper,
        // makes this quotient infinite and throws.
        double val = 1 / futureValueFactor(rate, nper);

        if (java.lang.Double.isInfinite(val) || java.lang.Double.isNaN(val))
            throw new FunctionException((byte) 5);

        return val;
    }

    public static double presentValueAnnuityFactor(double rate, double nper) throws FunctionException {
        double result;
        // The closed form divides by rate, so rate 0 instead counts one term of 1 per whole period
        // from 1 to nper: nper 3 gives 3 and nper 2.5 gives 2.
        if (rate == 0) {
            double sum = 0;
            for (int per = 1; per <= nper; per++) {
                sum += 1 / Math.pow(1 + rate, per);
            }
            result = sum;
        } else {
            // Rate 0.1 and nper 2 give 10 - 1/(0.1*1.21) ≈ 1.7355, the same as 1/1.1 + 1/1.21.
            result = (1 / rate) - (1 / (rate * Math.pow(1 + rate, nper)));
        }

        if (java.lang.Double.isInfinite(result) || java.lang.Double.isNaN(result))
            throw new FunctionException((byte) 5);

        return result;
    }

    public static double futureValueAnnuityFactor(double rate, double nper) throws FunctionException {
        double result;
        // As above, rate 0 sums one term of 1 per whole period; rate 0.1 and nper 2 give (1.21 -
        // 1)/0.1 = 2.1.
        if (rate == 0) {
            double sum = 0;
            for (int per = 1; per <= nper; per++) {
                sum += Math.pow(1 + rate, nper - per);
            }
            result = sum;
        } else {
            result = (Math.pow(1 + rate, nper) - 1) / rate;
        }

        if (java.lang.Double.isInfinite(result) || java.lang.Double.isNaN(result))
            throw new FunctionException((byte) 5);

        return result;
    }

    /**
     * Computes the future value of an investment.
     * <code>FV = pv * (1 + rate)^nper + pmt * ((1 + rate)^nper - 1) / rate</code>
     */
    public static double futureValue(double pv, double pmt, double rate, double nper) throws FunctionException {
        // pv 100, pmt 10, rate 0.1 and nper 2 give 100*1.21 + 10*2.1 = 142.
        double result = pv * Math.pow(1 + rate, nper) + pmt * ((Math.pow(1 + rate, nper) - 1) / rate);

        if (java.lang.Double.isInfinite(result) || java.lang.Double.isNaN(result))
            throw new FunctionException((byte) 5);

        return result;
    }
}
