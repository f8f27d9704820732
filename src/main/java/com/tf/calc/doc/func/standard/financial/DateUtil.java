/*
 * Supplies day counts for coupon calculations by a basis code from 0 to 4. daysInYear gives the
 * year length for the period that holds settlement, and daysBetween gives the days from settlement
 * to maturity. Both methods reject a maturity that is not after settlement, and an unknown basis,
 * with code 5.
 */
package com.tf.calc.doc.func.standard.financial;

import com.tf.calc.doc.func.basic.date.DAYS360;
import com.tf.cvcalc.base.format.DateConversionException;
import com.tf.cvcalc.base.format.DateSerialUtil;
import com.tf.cvcalc.base.func.FunctionException;

import java.util.GregorianCalendar;

/**
 * A class containing functions which helps days calculation.
 */
public class DateUtil {
    /**
     * Returns the number of days used to calculate the coupon payments for the
     * period containing settlement.
     */
    public static double daysInYear(boolean is1904, double settlement, double maturity, int basis) throws FunctionException 
    {
        try {
            if (maturity <= settlement) {
                throw new FunctionException((byte) 5);
            }
            if (basis == 0 || basis == 2 || basis == 4) {
                return 360;
            } else if (basis == 1) {
                // Basis 1 uses the actual calendar year of settlement: a leap year gives 366 and
                // any other year gives 365. A DateConversionException here makes the method return
                // 0 instead of throwing.
                GregorianCalendar aCalendar = (GregorianCalendar) DateSerialUtil.toCalendar(
                        is1904, settlement);
                return aCalendar.isLeapYear(aCalendar.get(GregorianCalendar.YEAR)) ? 366
                        : 365;
            } else if (basis == 3) {
                return 365;
            } else {
                throw new FunctionException((byte) 5);
            }
        } catch (DateConversionException ne) {
            return 0;
        }
    }

    /**
     * Returns the number of days between settlement and maturity.
     */
    public static int daysBetween(boolean is1904, double settlement,
            double maturity, int basis) throws FunctionException 
    {
        if ((maturity - settlement <= 0) || (basis < 0 || basis > 4)){
            throw new FunctionException((byte) 5);
        }
        if (basis >= 1 && basis <= 3) {
            // Basis 1 to 3 take the serial difference, truncated to an int: a settlement of 100
            // and a maturity of 130.75 give 30. Basis 0 and 4 go through DAYS360.
            return (int) (maturity - settlement);
        } else {
            return (int) DAYS360.days360(is1904, settlement, maturity, basis == 0
                    || basis == 4);
        }
    }
    
}
