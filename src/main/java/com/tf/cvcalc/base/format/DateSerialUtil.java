/*
 * Converts between date serials and calendar dates in either date system, and handles the
 * spreadsheet's extra day, 29 February 1900, by hand. secondsOf first checks every serial and
 * rounds it to whole seconds; toCalendar and getDayOfMonth then split those seconds into days and
 * time of day. toSerial goes the other way by counting the days between LocalDate values. Both
 * directions use the same base dates: 31 December 1899 below serial 60, 30 December 1899 from 60
 * on, and 1 January 1904 in the 1904 system.
 */
package com.tf.cvcalc.base.format;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Date serial numbers: the whole part counts days from the start of the book's date system, the
 * fraction is the time of day, read to the nearest second. In the 1900 system 1 is 1 January 1900,
 * 0 is the day before (0 January 1900) and 60 is 29 February 1900, a day the spreadsheet keeps
 * although 1900 was no leap year, so that 61 is 1 March 1900. In the 1904 system 0 is 1 January
 * 1904. The last date is 31 December 9999.
 */
public final class DateSerialUtil {

    private static final long SECONDS_PER_DAY = 86400;
    /** The first serial past 31 December 9999, in the 1900 and the 1904 system. */
    private static final double END_1900 = 2958466;
    private static final double END_1904 = 2957004;
    /**
     * UTC has no daylight saving, so adding a day's worth of seconds never shifts the hour.
     */
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private DateSerialUtil() {
    }

    /** True if the serial stands for a date and time of the date system. */
    public static boolean isValidSerial(boolean is1904, double serial) {
        // NaN fails both comparisons, so it is refused too; the end bound is exclusive.
        return serial >= 0 && serial < (is1904 ? END_1904 : END_1900);
    }

    /**
     * The date and time of a serial. 29 February 1900, which the calendar cannot hold, comes back
     * as 28 February 1900 and 0 January 1900 as 31 December 1899, with their time of day.
     */
    public static Calendar toCalendar(boolean is1904, double serial) throws DateConversionException {
        long seconds = secondsOf(is1904, serial);
        long days = seconds / SECONDS_PER_DAY;
        GregorianCalendar calendar = new GregorianCalendar(UTC);
        // clear drops the current time that the constructor set, so the date set next starts at
        // midnight.
        calendar.clear();
        if (is1904) {
            calendar.set(1904, Calendar.JANUARY, 1);
        } else if (days < 60) {
            // Serials below 60 count from 31 December 1899, so 1 is 1 January. From 60 on they
            // count from 30 December, so 61 lands on 1 March and 60 on 28 February, absorbing the
            // day the calendar lacks.
            calendar.set(1899, Calendar.DECEMBER, 31);
        } else {
            calendar.set(1899, Calendar.DECEMBER, 30);
        }
        calendar.add(Calendar.DAY_OF_MONTH, (int) days);
        // The remainder is under 86400, so the int cast cannot overflow; e.g. serial 1.25 is
        // 108000 seconds, one day plus 21600 seconds, which is 6 hours.
        calendar.add(Calendar.SECOND, (int) (seconds % SECONDS_PER_DAY));
        return calendar;
    }

    /** The day of the month, 1 to 31; 0 for 0 January 1900 and 29 for serial 60 of the 1900 system. */
    public static int getDayOfMonth(boolean is1904, double serial) throws DateConversionException {
        long days = secondsOf(is1904, serial) / SECONDS_PER_DAY;
        // The calendar would give 31 for serial 0 and 28 for serial 60, so both 1900 cases are
        // answered before it is asked.
        if (!is1904 && days == 0) {
            return 0;
        }
        if (!is1904 && days == 60) {
            return 29;
        }
        return toCalendar(is1904, serial).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The fraction of a day of a time; whole days of a total of 24 hours or more are dropped
     * (27:00:00 gives 3:00), a negative total stays negative.
     */
    public static double toTimeSerial(int hour, int minute, int second) {
        // Long arithmetic keeps large hour counts from overflowing int.
        long total = hour * 3600L + minute * 60L + second;
        // Only totals of a day or more are reduced: 27:00:00 is 97200 seconds, 10800 after the
        // modulo, giving 0.125.
        if (total >= SECONDS_PER_DAY) {
            total %= SECONDS_PER_DAY;
        }
        return total / (double) SECONDS_PER_DAY;
    }

    /** The serial of a date (month 1 to 12), 29 February 1900 included in the 1900 system. */
    public static double toSerial(boolean is1904, int year, int month, int day) throws DateConversionException {
        // LocalDate rejects this day, so it is answered before the lookup.
        if (!is1904 && year == 1900 && month == 2 && day == 29) {
            return 60;
        }
        LocalDate date;
        try {
            date = LocalDate.of(year, month, day);
        } catch (DateTimeException e) {
            throw new DateConversionException("no such date: " + year + "-" + month + "-" + day);
        }
        // These are the same bases as in toCalendar: 28 February 1900 is 59 days from 31 December
        // 1899, and 1 March 1900 is 61 days from 30 December.
        LocalDate base = is1904 ? LocalDate.of(1904, 1, 1)
                : date.isBefore(LocalDate.of(1900, 3, 1)) ? LocalDate.of(1899, 12, 31) : LocalDate.of(1899, 12, 30);
        double serial = ChronoUnit.DAYS.between(base, date);
        // The 1900 system also refuses serial 0, so 31 December 1899 and anything earlier fail
        // here, as does anything past 9999.
        if (serial < (is1904 ? 0 : 1) || !isValidSerial(is1904, serial)) {
            throw new DateConversionException("date out of range: " + date);
        }
        return serial;
    }

    /** The serial in whole seconds, rounded to the nearest second. */
    private static long secondsOf(boolean is1904, double serial) throws DateConversionException {
        if (!isValidSerial(is1904, serial)) {
            throw new DateConversionException("no date serial: " + serial);
        }
        // Serial 0.5 gives 43200; a time within half a second of a whole second snaps to it.
        return Math.round(serial * SECONDS_PER_DAY);
    }
}
