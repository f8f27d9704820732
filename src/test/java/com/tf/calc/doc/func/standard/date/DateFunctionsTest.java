/*
 * Evaluates the date and time functions directly through evaluate, checking numeric results as
 * Doubles and errors by their code. JUnit builds a new instance for each test, so each test starts
 * with a fresh book in the 1900 system; some tests switch to 1904 before their later checks.
 */
package com.tf.calc.doc.func.standard.date;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.func.BaseFunction;

public class DateFunctionsTest {

    private final CalcBook book = new CalcBook();

    private Object eval(BaseFunction f, Object... args) {
        return f.evaluate(book, args, 0, 20, 5);
    }

    private void check(double expected, BaseFunction f, Object... args) {
        Object r = eval(f, args);
        // The result must be exactly a Double, not just some number.
        assertEquals(String.valueOf(r), Double.class, r.getClass());
        assertEquals(expected, (Double) r, 1e-9);
    }

    private void checkError(int code, BaseFunction f, Object... args) {
        assertEquals(new ErrorValue((byte) code), eval(f, args));
    }

    @Test
    public void datevalue() {
        // 39448 is 1 January 2008 in the 1900 system. 22 January is 21 days later, and 22 August
        // is 234 days later because 2008 is a leap year.
        check(39448, new DATEVALUE(), "2008-01-01");
        check(39469, new DATEVALUE(), "1/22/2008");
        check(39682, new DATEVALUE(), "22-Aug-2008");
        // DATEVALUE drops the time part.
        check(39448, new DATEVALUE(), "2008-01-01 18:00");
        // 2/29/1900 is accepted as serial 60. 29 February 2001 does not exist and gives error 2.
        check(60, new DATEVALUE(), "2/29/1900");
        checkError(2, new DATEVALUE(), "abc");
        checkError(2, new DATEVALUE(), "2/29/2001");
        // The 1904 system puts the same day 1462 days lower.
        book.setDate1904(true);
        check(37986, new DATEVALUE(), "2008-01-01");
    }

    @Test
    public void datevalueReadsYearFirstWithSlashes() {
        // Year-first dates with slashes read like those with dashes; 38749 is 1 February 2006.
        check(38749, new DATEVALUE(), "2006/2/1");
        check(39522, new DATEVALUE(), "2008/03/15");
    }

    @Test
    public void day() {
        // A cell reference reads the serial stored in A1.
        book.setCellValue(0, 0, 0, 39682.0);
        check(22, new DAY(), new CellArea(0, 0, 0, 0));
        check(1, new DAY(), 39448.0);
        // The 1900 system keeps 29 February 1900 as serial 60.
        check(29, new DAY(), 60.0);
        // 61 is 1 March 1900, the day after serial 60. A negative serial is error 5.
        check(1, new DAY(), 61.0);
        checkError(5, new DAY(), -1.0);
        book.setDate1904(true);
        // In the 1904 system serial 0 is 1 January 1904.
        check(1, new DAY(), 0.0);
    }

    @Test
    public void numberArgumentsReadDateAndTimeText() {
        // Text arguments are converted as typed input would be: dates, times, and a date followed
        // by a time.
        check(15, new DAY(), "15-Mar-2008");
        book.setCellValue(0, 1, 0, "3/15/2008");
        check(15, new DAY(), new CellArea(1, 0, 1, 0));
        check(18, new HOUR(), "6:45 PM");
        check(7, new HOUR(), "2008-03-15 7:12");
        checkError(2, new DAY(), "abc");
    }

    @Test
    public void hour() {
        check(18, new HOUR(), 0.75);
        // Only the fraction of the serial counts, and .5 is noon.
        check(12, new HOUR(), 39448.5);
        checkError(5, new HOUR(), -1.0);
    }

    @Test
    public void minute() {
        // 15 / 1440 is fifteen minutes as a fraction of a day.
        check(15, new MINUTE(), 0.5 + 15 / 1440.0);
        checkError(5, new MINUTE(), -0.5);
    }

    @Test
    public void second() {
        check(45, new SECOND(), 0.5 + 45 / 86400.0);
        checkError(5, new SECOND(), -1.0);
    }

    @Test
    public void time() {
        check(0.5, new TIME(), 12.0, 0.0, 0.0);
        check(18.5 / 24, new TIME(), 18.0, 30.0, 0.0);
        // 27 hours wraps past midnight to 3:00, an eighth of a day; 1 hour minus 30 minutes gives
        // 0:30.
        check(0.125, new TIME(), 27.0, 0.0, 0.0);
        check(0.5 / 24, new TIME(), 1.0, -30.0, 0.0);
        // A negative total time is error 5.
        checkError(5, new TIME(), -1.0, 0.0, 0.0);
        checkError(5, new TIME(), 0.0, -1.0, 0.0);
    }

    @Test
    public void timevalue() {
        check(0.75, new TIMEVALUE(), "18:00");
        check(18.75 / 24, new TIMEVALUE(), "6:45 PM");
        // TIMEVALUE drops the date part, and "25:00" is refused with error 2.
        check(0.25, new TIMEVALUE(), "2008-01-01 6:00");
        checkError(2, new TIMEVALUE(), "abc");
        checkError(2, new TIMEVALUE(), "25:00");
    }
}
