/*
 * Turns typed text into numbers. parseNumber first tries a plain amount, then splits the text into
 * a date part and a time part at every position from the end toward the start, and takes the first
 * split whose parts both read. Dates are matched against DATES in order, their fields are picked
 * by FIELDS, and serialOf turns them into a serial of the book's date system; times go through
 * TIME and parseTime. Every failure inside is a NumberFormatException, which lets the split loop
 * try the next position, and the static parseNumber turns the final failure into error 2.
 */
package com.tf.cvcalc.doc.util;

import java.time.Month;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tf.cvcalc.base.format.CurrencyFormat;
import com.tf.cvcalc.base.format.DateConversionException;
import com.tf.cvcalc.base.format.DateSerialUtil;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.util.NumberSymbols;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * Reads values as the functions need them. As a book's input formatter it reads text as a user
 * types it into a cell: numbers with grouping, a sign or parentheses, a currency symbol or a
 * percent sign; dates (2008-01-01, 1/22/2008, 22-Aug-2008, Aug 22, 2008) as day serials of the
 * book's date system (1900, where serial 60 is 29 February 1900, or 1904); times (18:00,
 * 6:45:30 PM) as fractions of a day; and a date followed by a time.
 */
public class ValueConverter {

    /**
     * There are two alternatives. Hours and minutes, with optional seconds and an optional
     * A/AM/P/PM marker, fill groups 1 to 4; a bare hour with a marker, as in "6 PM", fills groups
     * 5 and 6.
     */
    private static final Pattern TIME = Pattern.compile("(\\d{1,4}):(\\d{1,2})(?::(\\d{1,2}(?:\\.\\d*)?))?"
            + "(?:\\s*([AaPp][Mm]?))?|(\\d{1,2})\\s*([AaPp][Mm]?)");
    /**
     * The forms in order: year first with '-' or '/'; month/day/year with a two- or four-digit
     * year; day, month name, year; and month name, day, optional comma, year.
     */
    private static final Pattern[] DATES = {
        Pattern.compile("(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})"),
        Pattern.compile("(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4}|\\d{2})"),
        Pattern.compile("(\\d{1,2})[- ]?([A-Za-z]+)[- ]?(\\d{4}|\\d{2})"),
        Pattern.compile("([A-Za-z]+) ?(\\d{1,2}),? ?(\\d{4})")
    };
    /** Which group of each date pattern holds the year, the month and the day. */
    private static final int[][] FIELDS = {{1, 2, 3}, {3, 1, 2}, {3, 2, 1}, {3, 1, 2}};

    /**
     * serialOf reads the book's date system through this context.
     */
    private final CalcContext context;

    /** The input formatter of a book. */
    public ValueConverter(CalcContext context) {
        this.context = context;
    }

    /** The value of one cell (Double, String, Boolean or ErrorValue), null when it is empty. */
    public static Object getCellValue(CalcContext context, int sheet, int row, int col) {
        return context.getSheet(sheet).getCellValue(row, col, true);
    }

    /** Text as a user types it, read as a number; #VALUE! when it is none. */
    public static double parseNumber(CalcContext context, boolean localized, String text) throws FunctionException {
        try {
            return new ValueConverter(context).parseNumber(text, localized);
        } catch (NumberFormatException e) {
            // Error code 2 is the #VALUE! named in the comment above.
            throw new FunctionException((byte) 2);
        }
    }

    /**
     * Text as a user types it, read as a number; NumberFormatException when it is none. With
     * {@code localized} numbers use the locale's separators and currency symbol, else '.', ','
     * and '$'.
     */
    public double parseNumber(String text, boolean localized) throws NumberFormatException {
        String t = text.trim();
        // Amounts are tried first, so "1,234" reads as a number and never as a date.
        Double amount = parseAmount(t, localized);
        if (amount != null) {
            return amount.doubleValue();
        }
        // One matcher is reset for each candidate time part.
        Matcher time = TIME.matcher("");
        // k equal to the length tries the whole text as a date, and each smaller k moves one more
        // character into the time part. For "2008-01-01 18:00" the first split that reads is k =
        // 11: "2008-01-01" gives 39448 in the 1900 system and "18:00" gives 0.75.
        for (int k = t.length(); k >= 0; k--) {
            String date = t.substring(0, k).trim();
            String clock = t.substring(k).trim();
            // The split with both parts empty is skipped, so it can never give 0 on its own.
            if (!(date + clock).isEmpty() && (clock.isEmpty() || time.reset(clock).matches())) {
                try {
                    // A missing part adds 0, so a time alone stays below 1 and a date alone is a
                    // whole number.
                    return (date.isEmpty() ? 0 : parseDate(date)) + (clock.isEmpty() ? 0 : parseTime(time));
                } catch (NumberFormatException e) {
                    // another split of the text into a date and a time may read
                }
            }
        }
        // The message carries the text as given, before trimming.
        throw new NumberFormatException(text);
    }

    /** A number with grouping, sign, parentheses, currency symbol or percent sign, or null. */
    private static Double parseAmount(String t, boolean localized) {
        NumberSymbols symbols = NumberSymbols.getInstance();
        char dec = localized ? symbols.getDecimalSeparator() : '.';
        char grp = localized ? symbols.getGroupingSeparator() : ',';
        String currency = localized ? new CurrencyFormat().getSymbol() : "$";
        boolean negative = false;
        // The length test keeps a lone "(" from being cut with substring(1, 0). Example:
        // "(1,234.5)" is negative, its ints "1,234" become "1234", and it reads as -1234.5.
        if (t.length() > 1 && t.startsWith("(") && t.endsWith(")")) {
            negative = true;
            t = t.substring(1, t.length() - 1).trim();
        }
        if (t.startsWith("-") || t.startsWith("+")) {
            // XOR lets a sign inside parentheses flip them, so "(-5)" reads as 5.
            negative ^= t.startsWith("-");
            t = t.substring(1).trim();
        }
        double factor = 1;
        // "50%" gives 50 × 0.01 = 0.5.
        if (t.endsWith("%")) {
            factor = 0.01;
            t = t.substring(0, t.length() - 1).trim();
        }
        // The currency symbol may stand before or after the digits, but only after a sign: "-$5"
        // reads, and "$-5" is refused by the sign check below.
        if (t.startsWith(currency)) {
            t = t.substring(currency.length()).trim();
        } else if (t.endsWith(currency)) {
            t = t.substring(0, t.length() - currency.length()).trim();
        }
        // Grouping separators are only looked for before the decimal separator.
        int point = t.indexOf(dec);
        String ints = point < 0 ? t : t.substring(0, point);
        if (ints.indexOf(grp) >= 0) {
            // One to three digits must come first, then groups of exactly three: "1,234,567" reads
            // and "12,34" does not. Pattern.quote keeps a separator such as '.' from acting as a
            // regex character.
            if (!ints.matches("\\d{1,3}(" + Pattern.quote(String.valueOf(grp)) + "\\d{3})+")) {
                return null;
            }
            ints = ints.replace(String.valueOf(grp), "");
        }
        // The number is rebuilt with '.' as the decimal point whatever the locale, which is the
        // form FormulaValues.parseNumber receives.
        String plain = ints + (point < 0 ? "" : "." + t.substring(point + 1));
        // A second sign, as in "--5" or "$-5", means the text is not an amount.
        if (plain.startsWith("-") || plain.startsWith("+")) {
            return null;
        }
        Double d = FormulaValues.parseNumber(plain);
        // The sign is applied first, then the percent factor.
        return d == null ? null : Double.valueOf((negative ? -d.doubleValue() : d.doubleValue()) * factor);
    }

    /** The day serial of a date in one of the typed forms (its spaces may have been taken out). */
    private double parseDate(String t) {
        // The first pattern that matches the whole text wins.
        for (int i = 0; i < DATES.length; i++) {
            Matcher m = DATES[i].matcher(t);
            if (m.matches()) {
                String year = m.group(FIELDS[i][0]);
                int y = Integer.parseInt(year);
                if (year.length() == 2) {
                    // Two-digit years 00 to 29 fall in the 2000s and 30 to 99 in the 1900s:
                    // "1/1/29" is 2029 and "1/1/30" is 1930.
                    y += y < 30 ? 2000 : 1900;
                }
                return serialOf(y, monthOf(m.group(FIELDS[i][1])), Integer.parseInt(m.group(FIELDS[i][2])));
            }
        }
        throw new NumberFormatException(t);
    }

    /** A month by its number, or its English name or first three letters. */
    private static int monthOf(String s) {
        // A numeric month is taken as it stands.
        if (Character.isDigit(s.charAt(0))) {
            return Integer.parseInt(s);
        }
        for (Month month : Month.values()) {
            String name = month.getDisplayName(TextStyle.FULL, Locale.US);
            // The text must be a case-insensitive prefix of the English name, at least three
            // letters long: "aug", "Augu" and "August" all give 8, while "Au" and "Augx" match no
            // month.
            if (s.length() >= 3 && name.regionMatches(true, 0, s, 0, s.length())) {
                return month.getValue();
            }
        }
        throw new NumberFormatException(s);
    }

    /** The fraction of a day of a time the TIME pattern matched. */
    private static double parseTime(Matcher m) {
        boolean clock = m.group(1) != null;
        // Group 1 is set only by the first alternative; the second gives its hour in group 5.
        int hour = Integer.parseInt(clock ? m.group(1) : m.group(5));
        int minute = clock ? Integer.parseInt(m.group(2)) : 0;
        double second = clock && m.group(3) != null ? Double.parseDouble(m.group(3)) : 0;
        String half = clock ? m.group(4) : m.group(6);
        if (half != null) {
            // With a marker the hour must be 0 to 12.
            if (hour > 12) {
                throw new NumberFormatException(m.group());
            }
            // 12 AM becomes 0, 12 PM stays 12, and 6 PM becomes 18.
            hour = hour % 12 + (Character.toUpperCase(half.charAt(0)) == 'P' ? 12 : 0);
        }
        // Minutes above 59, or seconds of 60 or more, are refused.
        if (minute > 59 || second >= 60) {
            throw new NumberFormatException(m.group());
        }
        // "6:45:30 PM" gives (18 × 3600 + 45 × 60 + 30) / 86400 = 67530 / 86400 ≈ 0.7816.
        return (hour * 3600 + minute * 60 + second) / 86400;
    }

    /**
     * The day serial of a date in the book's date system: 1 January 1900 is 1 and 29 February 1900
     * is 60 in the 1900 system, 1 January 1904 is 0 in the 1904 system.
     */
    private double serialOf(int year, int month, int day) {
        try {
            // The flag is read on every call, so after a book is switched to the 1904 system,
            // later dates are read in it. Rewrapping the failure as NumberFormatException lets
            // parseNumber's loop try another split.
            return DateSerialUtil.toSerial(context.getBook().isDate1904(), year, month, day);
        } catch (DateConversionException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    /**
     * A value as a number: numbers as they are, TRUE/FALSE 1/0, empty 0, numeric text converted;
     * an error throws its code, other text #VALUE!.
     */
    public static double toNumber(CalcContext context, boolean date1904, boolean convertText, Object value)
            throws FunctionException {
        // The whole conversion is handed to FormulaValues.toNumber.
        return FormulaValues.toNumber(value);
    }
}
