/*
 * Converts both serials to calendar dates, adjusts the day-of-month values by the chosen method,
 * and counts 360 days per year and 30 days per month of difference. Months and years enter only as
 * differences, so their 0-based or 1-based form does not matter.
 */
package com.tf.calc.doc.func.basic.date;

import java.util.Calendar;

import com.tf.cvcalc.base.format.DateConversionException;
import com.tf.cvcalc.base.format.DateSerialUtil;
import com.tf.cvcalc.base.func.FunctionException;

/**
 * The days between two dates counted on a year of twelve 30-day months.
 */
public final class DAYS360 {

    private DAYS360() {
    }

    /**
     * The days from start to end (serials of the book's date system) on a 360-day year. By the
     * European method (european true) a 31st counts as the 30th. By the US method a start on the
     * last day of its month counts as the 30th, and an end on a 31st counts as the 30th only when
     * the start counts as the 30th (else as the 1st of the next month). A serial that is no date is
     * #NUM!.
     */
    public static double days360(boolean is1904, double start, double end, boolean european) throws FunctionException {
        Calendar from, to;
        try {
            from = DateSerialUtil.toCalendar(is1904, start);
            to = DateSerialUtil.toCalendar(is1904, end);
        } catch (DateConversionException e) {
            // A serial that cannot be converted becomes the error the doc comment names, instead
            // of propagating the conversion exception.
            throw new FunctionException((byte) 5);
        }
        int startDay = from.get(Calendar.DAY_OF_MONTH);
        int endDay = to.get(Calendar.DAY_OF_MONTH);
        if (european) {
            startDay = Math.min(startDay, 30);
            endDay = Math.min(endDay, 30);
        } else {
            // Tests against the month's actual length, so Feb 28 (or Feb 29 in a leap year) also
            // counts as the 30th.
            if (startDay == from.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                startDay = 30;
            }
            // If this condition fails, an end day of 31 stays 31, one day past the 30th, so it
            // counts like the 1st of the next month. For example, US Jan 15 to Mar 31 gives 2·30 +
            // 31 − 15 = 76, while Jan 31 to Mar 31 gives 60.
            if (endDay == 31 && startDay == 30) {
                endDay = 30;
            }
        }
        return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 360
                + (to.get(Calendar.MONTH) - from.get(Calendar.MONTH)) * 30 + endDay - startDay;
    }
}
