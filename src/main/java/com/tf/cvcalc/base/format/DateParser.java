/*
 * Parses typed date and time text into a serial by regular expressions. parse picks a time alone,
 * a date alone, or a date followed by a time. dateOf tries three date layouts in turn, and timeOf
 * reads hours, minutes, optional seconds and an optional AM/PM. Dates become serials through
 * DateSerialUtil.toSerial with the is1904 flag and times through DateSerialUtil.toTimeSerial, and
 * the two are added for a date with a time.
 */
package com.tf.cvcalc.base.format;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a date or a time written as a user types it into a cell and gives its serial number in
 * the book's date system: 2008-01-01 or 2008/01/01, 1/22/2008 (month first), 22-Aug-2008 or
 * 22-August-2008, 18:00, 18:00:15, 6:45 PM, or a date followed by a time (2008-01-01 6:00). A
 * time alone gives the fraction of a day.
 */
public class DateParser {

    /**
     * The \2 back-reference makes both separators the same: 2008-01-01 matches but 2008-01/01 does
     * not.
     */
    private static final Pattern YEAR_FIRST = Pattern.compile("(\\d{4})([-/])(\\d{1,2})\\2(\\d{1,2})");
    private static final Pattern MONTH_FIRST = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})");
    private static final Pattern MONTH_NAMED = Pattern.compile("(\\d{1,2})-([A-Za-z]{3,9})-(\\d{4})");
    private static final Pattern TIME = Pattern.compile(
            "(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?(?:\\s*([AaPp])[Mm])?");
    private static final String[] MONTHS = {
        "january", "february", "march", "april", "may", "june",
        "july", "august", "september", "october", "november", "december"
    };

    /** The serial of the text; text that is no date or time throws. */
    public double parse(String text, boolean is1904) throws DateConversionException {
        String t = text.trim();
        // Tested first, because text such as 18:00 has no space and would otherwise be taken for a
        // date.
        if (TIME.matcher(t).matches()) {
            return timeOf(t);
        }
        // Splits at the first space only, so in 2008-01-01 6:00 PM the date is 2008-01-01 and the
        // time is 6:00 PM, which TIME allows with a space before PM.
        int space = t.indexOf(' ');
        double date = dateOf(space < 0 ? t : t.substring(0, space), is1904);
        return space < 0 ? date : date + timeOf(t.substring(space + 1).trim());
    }

    private static double dateOf(String text, boolean is1904) throws DateConversionException {
        Matcher m = YEAR_FIRST.matcher(text);
        if (m.matches()) {
            return DateSerialUtil.toSerial(is1904, number(m, 1), number(m, 3), number(m, 4));
        }
        m = MONTH_FIRST.matcher(text);
        if (m.matches()) {
            return DateSerialUtil.toSerial(is1904, number(m, 3), number(m, 1), number(m, 2));
        }
        m = MONTH_NAMED.matcher(text);
        if (m.matches()) {
            // Locale.ROOT keeps case folding independent of the default locale.
            String name = m.group(2).toLowerCase(Locale.ROOT);
            for (int i = 0; i < MONTHS.length; i++) {
                // A name of three or more letters picks the month it begins, so Sep, Sept and
                // September all give 9. A name matching no month falls through to the exception.
                if (MONTHS[i].startsWith(name)) {
                    return DateSerialUtil.toSerial(is1904, number(m, 3), i + 1, number(m, 1));
                }
            }
        }
        throw new DateConversionException("no date: " + text);
    }

    /** A time of day: hours 0 to 23, or 1 to 12 before AM or PM; minutes and seconds 0 to 59. */
    private static double timeOf(String text) throws DateConversionException {
        Matcher m = TIME.matcher(text);
        if (!m.matches()) {
            throw new DateConversionException("no time: " + text);
        }
        int hour = number(m, 1);
        int minute = number(m, 2);
        int second = m.group(3) == null ? 0 : number(m, 3);
        if (m.group(4) != null) {
            if (hour > 12) {
                throw new DateConversionException("no time: " + text);
            }
            // Maps 12 AM to 0, 12 PM to 12 and 6 PM to 18; hour 0 with AM passes as 0.
            hour = hour % 12 + (m.group(4).equalsIgnoreCase("p") ? 12 : 0);
        }
        // Needed for times without AM or PM, such as 25:00, which TIME accepts.
        if (hour > 23 || minute > 59 || second > 59) {
            throw new DateConversionException("no time: " + text);
        }
        return DateSerialUtil.toTimeSerial(hour, minute, second);
    }

    private static int number(Matcher m, int group) {
        // Every group holds one to four digits, so parseInt cannot fail here.
        return Integer.parseInt(m.group(group));
    }
}
