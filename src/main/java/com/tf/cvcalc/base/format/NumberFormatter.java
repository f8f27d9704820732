/*
 * Formats numbers in two modes. The per-value constructor serves toChars, and the per-book
 * constructor serves the format-code methods, whose date sections need date1904. formatNumber
 * picks a section by sign and zero, tokenize turns that section into literal and code tokens, and
 * then formatDigits, formatFraction or formatDate walks the tokens to write the output. Number
 * sections are scanned twice: first to count placeholders, percent signs and commas, then to place
 * the digits. Rounding always goes through digits, and the fields are set only in the
 * constructors.
 */
package com.tf.cvcalc.base.format;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.tf.cvcalc.base.util.NumberSymbols;
import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * Writes numbers as text. Made for one value ({@code new NumberFormatter(value, grouped,
 * minDecimals, maxDecimals)}) it gives that number's digits; as the book's formatter it applies
 * number format codes as a spreadsheet user writes them: 0 # ? digits, ',' grouping (or, after
 * the last digit, thousands), '.', '%', E+ and E- (scientific), fractions ?/? (or a written
 * denominator), "quoted" and \escaped text, General, '@' for the text, up to four sections split
 * by ';' (positive; negative; zero; text), and the date and time codes y m d h s with AM/PM or
 * A/P and the elapsed [h] [m] [s] applied to a date serial (1900 system, where serial 60 is
 * 29 February 1900, or the 1904 system).
 */
public class NumberFormatter {

    public static final int TYPE_GENERAL = 0;
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_DATE = 2;
    public static final int TYPE_TEXT = 3;

    private double value;
    private boolean grouped;
    private int minDecimals;
    private int maxDecimals;
    private boolean date1904;

    /** The formatter of one number. */
    public NumberFormatter(double value, boolean grouped, int minDecimals, int maxDecimals) {
        this.value = value;
        this.grouped = grouped;
        this.minDecimals = minDecimals;
        this.maxDecimals = maxDecimals;
    }

    /** The formatter of a book, whose date serials count from 1900 or from 1904. */
    public NumberFormatter(boolean date1904) {
        this.date1904 = date1904;
    }

    /**
     * The number: '-' first when it is negative, its integer digits (grouped if asked), then the
     * locale's decimal separator and at least minDecimals, at most maxDecimals decimals, rounded
     * half up.
     */
    public char[] toChars() {
        NumberSymbols symbols = NumberSymbols.getInstance();
        // Digits are rounded to maxDecimals first and zeros trimmed after, so decimals never
        // exceed maxDecimals even when minDecimals is larger. E.g. -1234.5, grouped, with 1 to 3
        // decimals gives "1234" and "500", trimmed to "5", and is written "-1,234.5" with the
        // locale's separators.
        String[] parts = digits(Math.abs(value), maxDecimals);
        int n = parts[1].length();
        while (n > minDecimals && parts[1].charAt(n - 1) == '0') {
            n--;
        }
        StringBuilder out = new StringBuilder(value < 0 ? "-" : "");
        out.append(grouped ? group(parts[0], symbols.getGroupingSeparator()) : parts[0]);
        if (n > 0) {
            out.append(symbols.getDecimalSeparator()).append(parts[1], 0, n);
        }
        return out.toString().toCharArray();
    }

    /** The format code to apply: the code as written, the name General in its one spelling. */
    public String resolveFormatCode(String code) {
        // Trimming and case matter only for the comparison; any other code comes back untouched,
        // spaces included.
        return code.trim().equalsIgnoreCase("General") ? "General" : code;
    }

    /** The type of a format code: a date if it has a date or time code, else by its placeholders. */
    public int getFormatType(String code) {
        // This first pass reads the code as a date: any code token makes it a date, while
        // bracketed text such as [Red] and quoted or escaped text never do.
        for (Token t : tokenize(code, true, '.', ',')) {
            if (t.kind != 0) {
                return TYPE_DATE;
            }
        }
        int type = TYPE_NUMBER;
        // The first digit placeholder settles NUMBER. Otherwise General wins over '@' in either
        // order, and a code with neither stays NUMBER, so "@" is TEXT and "" is NUMBER.
        for (Token t : tokenize(code, false, '.', ',')) {
            if (isDigit(t.kind)) {
                return TYPE_NUMBER;
            } else if (t.kind == 'G') {
                type = TYPE_GENERAL;
            } else if (t.kind == '@' && type != TYPE_GENERAL) {
                type = TYPE_TEXT;
            }
        }
        return type;
    }

    /**
     * The number v for a text that is empty or only spaces, written with the format; the
     * sheet's protection does not change the text.
     */
    public char[] formatEmpty(FormatInfo format, int v, boolean localized, boolean sheetProtected) {
        return formatNumber(format, v, localized);
    }

    /** A value that is no text, written with the format; only numbers are. */
    public char[] formatValue(FormatInfo format, Object v, boolean localized) {
        if (!(v instanceof Number)) {
            throw new IllegalArgumentException("not a number: " + v);
        }
        return formatNumber(format, ((Number) v).doubleValue(), localized);
    }

    /**
     * A number written with the format's section for it. With {@code localized} the code and the
     * text use the locale's decimal and grouping separators, else '.' and ','.
     */
    public char[] formatNumber(FormatInfo format, double v, boolean localized) {
        String[] sections = format.sections;
        int index = 0;
        double x = v;
        // Zero takes the third section only when there are three or more. With two or more
        // sections a negative takes the second and loses its sign, so that section writes its own:
        // "0;(0)" turns -5 into "(5)". With one section x stays negative, and '-' is put in front
        // of the result.
        if (sections.length >= 3 && v == 0) {
            index = 2;
        } else if (sections.length >= 2 && v < 0) {
            index = 1;
            x = -v;
        }
        NumberSymbols symbols = NumberSymbols.getInstance();
        char dec = localized ? symbols.getDecimalSeparator() : '.';
        char grp = localized ? symbols.getGroupingSeparator() : ',';
        boolean date = format.type == TYPE_DATE;
        // v is tested rather than x, so a negative serial is refused even when a negative section
        // exists.
        if (date && v < 0) {
            throw new IllegalArgumentException("negative date " + v);
        }
        List<Token> tokens = tokenize(sections[index], date, dec, grp);
        String text = date ? formatDate(tokens, x) : formatDigits(tokens, Math.abs(x), dec, grp);
        return ((x < 0 ? "-" : "") + text).toCharArray();
    }

    /** A text written with the format's text section (the fourth, or a lone '@' section), else as it is. */
    public char[] formatString(FormatInfo format, String s) {
        String[] sections = format.sections;
        // The text section is the fourth, or the only section when the type is TEXT; with two or
        // three sections, or one section of another type, the text comes back as it is.
        String section = sections.length >= 4 ? sections[3]
                : sections.length == 1 && format.type == TYPE_TEXT ? sections[0] : null;
        if (section == null) {
            return s.toCharArray();
        }
        StringBuilder out = new StringBuilder();
        for (Token t : tokenize(section, false, '.', ',')) {
            // Every '@' is replaced by the text, and every other token prints its own text with
            // quotes removed, so a placeholder such as '0' prints itself.
            out.append(t.kind == '@' ? s : t.text);
        }
        return out.toString().toCharArray();
    }

    /** A piece of a format section: literal text (kind 0) or a code (kind: its character). */
    private static final class Token {
        /**
         * The kind is not final because tokenize turns a month 'm' into minutes 'M' once the whole
         * section is read.
         */
        char kind;
        final String text;

        Token(char kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    private static boolean isDigit(char kind) {
        return kind == '0' || kind == '#' || kind == '?';
    }

    /**
     * The pieces of a section. In a date section y m d h s (a run of one letter), AM/PM, A/P and
     * the elapsed [h] [m] [s] (kind '[', text the letters) are codes, 'm' of at most two letters
     * after h or before s being minutes (kind 'M'); in a number section the digits, dec (kind '.'),
     * grp (kind ','), '%', '@', E+ or E- (kind 'E') and General.
     */
    private static List<Token> tokenize(String s, boolean date, char dec, char grp) {
        List<Token> tokens = new ArrayList<Token>();
        int n = s.length();
        for (int i = 0; i < n;) {
            char c = s.charAt(i);
            char lower = Character.toLowerCase(c);
            if (c == '"') {
                // An unclosed quote runs to the end of the section.
                int j = s.indexOf('"', i + 1);
                j = j < 0 ? n : j;
                tokens.add(new Token((char) 0, s.substring(i + 1, j)));
                i = j + 1;
            } else if (c == '\\' || c == '_') {
                if (i + 1 < n) {
                    tokens.add(new Token((char) 0, c == '_' ? " " : s.substring(i + 1, i + 2)));
                }
                i += 2;
            } else if (c == '*') {
                // A '*' and its fill character are dropped.
                i += 2;
            } else if (c == '[') {
                // Brackets other than elapsed units, such as colours or conditions, are dropped
                // whole, in number sections too.
                int j = s.indexOf(']', i);
                j = j < 0 ? n : j;
                if (date && s.substring(i + 1, j).toLowerCase().matches("h+|m+|s+")) {
                    tokens.add(new Token('[', s.substring(i + 1, j).toLowerCase()));
                }
                i = j + 1;
            } else if (date && (s.regionMatches(true, i, "AM/PM", 0, 5) || s.regionMatches(true, i, "A/P", 0, 3))) {
                int len = s.regionMatches(true, i, "AM/PM", 0, 5) ? 5 : 3;
                tokens.add(new Token('A', s.substring(i, i + len)));
                i += len;
            } else if (date && "ymdhs".indexOf(lower) >= 0) {
                int j = i;
                while (j < n && Character.toLowerCase(s.charAt(j)) == lower) {
                    j++;
                }
                // The kind is the lower-case letter and the text keeps the run, whose length later
                // picks a width or a name; e.g. "mmm" is a short month.
                tokens.add(new Token(lower, s.substring(i, j)));
                i = j;
            } else if (!date && s.regionMatches(true, i, "General", 0, 7)) {
                tokens.add(new Token('G', s.substring(i, i + 7)));
                i += 7;
            } else if (!date && lower == 'e' && i + 1 < n && "+-".indexOf(s.charAt(i + 1)) >= 0) {
                tokens.add(new Token('E', s.substring(i, i + 2)));
                i += 2;
            } else if (!date && (c == dec || c == grp || "0#?%@".indexOf(c) >= 0)) {
                // dec and grp are normalised to '.' and ',', so a localized "#.##0,00" (grouping
                // '.', decimal ',') reads like "#,##0.00".
                tokens.add(new Token(c == dec ? '.' : c == grp ? ',' : c, String.valueOf(c)));
                i++;
            } else {
                tokens.add(new Token((char) 0, String.valueOf(c)));
                i++;
            }
        }
        // Only 'm' runs of one or two letters with an hour code before them or a seconds code
        // after them become minutes. So "h:mm" and "mm:ss" read minutes, while "mmm" and a lone
        // "mm" stay months.
        for (int i = 0; date && i < tokens.size(); i++) {
            Token t = tokens.get(i);
            if (t.kind == 'm' && t.text.length() <= 2
                    && (neighbourKind(tokens, i, -1) == 'h' || neighbourKind(tokens, i, 1) == 's')) {
                t.kind = 'M';
            }
        }
        return tokens;
    }

    /**
     * The kind (an elapsed unit's letter) of the nearest date code before (step -1) or after
     * (step 1) token i, else 0.
     */
    private static char neighbourKind(List<Token> tokens, int i, int step) {
        for (int j = i + step; j >= 0 && j < tokens.size(); j += step) {
            char kind = tokens.get(j).kind;
            // Literal text and AM/PM are skipped, and an elapsed token counts as its unit, so in
            // "[h]:mm" the minutes see 'h'.
            if (kind != 0 && kind != 'A') {
                return kind == '[' ? tokens.get(j).text.charAt(0) : kind;
            }
        }
        return 0;
    }

    /** A number section applied to x >= 0; after E+ or E- the exponent's section. */
    private static String formatDigits(List<Token> tokens, double x, char dec, char grp) {
        int firstDigit = -1, lastDigit = -1, point = -1, end = 0;
        // Tokens from the first E on belong to the exponent, so every mantissa scan stops at end.
        while (end < tokens.size() && tokens.get(end).kind != 'E') {
            end++;
        }
        // A '/' literal between a digit placeholder and a single digit, '?' or '#' makes the whole
        // section a fraction, e.g. "# ?/8". Digits 1 to 9 count here because they tokenize as
        // plain text.
        for (int i = 1; i + 1 < tokens.size(); i++) {
            if (tokens.get(i).text.equals("/") && isDigit(tokens.get(i - 1).kind) && tokens.get(i + 1).text.matches("[0-9?#]")) {
                return formatFraction(tokens, i, x, dec, grp);
            }
        }
        for (int i = 0; i < end; i++) {
            char kind = tokens.get(i).kind;
            if (isDigit(kind)) {
                firstDigit = firstDigit < 0 ? i : firstDigit;
                lastDigit = i;
            } else if (kind == '.' && point < 0) {
                point = i;
            }
        }
        int intEnd = point < 0 ? end : point;
        int nInt = 0, percent = 0, scale = 0;
        boolean grouping = false;
        StringBuilder fracKinds = new StringBuilder();
        // Each '%' multiplies by 100 and each ',' after the last placeholder divides by 1000; a
        // ',' between the first placeholder and the point turns on grouping. E.g. "0.0,," on
        // 1234567 divides by a million and shows "1.2".
        for (int i = 0; i < end; i++) {
            char kind = tokens.get(i).kind;
            if (isDigit(kind)) {
                if (i < intEnd) {
                    nInt++;
                } else {
                    fracKinds.append(kind);
                }
            } else if (kind == '%') {
                percent++;
            } else if (kind == ',' && firstDigit >= 0 && i > lastDigit) {
                scale++;
            } else if (kind == ',' && firstDigit >= 0 && i > firstDigit && i < intEnd) {
                grouping = true;
            }
        }
        double y = x * Math.pow(100, percent) / Math.pow(1000, scale);
        String exponent = "";
        if (end < tokens.size()) {
            // The exponent is rounded down to a multiple of the integer placeholder count. With
            // "##0.0E+0", 12345 has log 4, which becomes e = 3, and shows "12.3E+3".
            int step = Math.max(nInt, 1);
            int e = y == 0 ? 0 : Math.floorDiv((int) Math.floor(Math.log10(y)), step) * step;
            // If rounding the mantissa adds a digit, the exponent moves up one step: 9.999 under
            // "0.0E+0" rounds to "10.0", so e becomes 1 and the result is "1.0E+1".
            e += digits(y / Math.pow(10, e), fracKinds.length())[0].length() > step ? step : 0;
            y /= Math.pow(10, e);
            // A negative exponent always shows '-'; otherwise E+ adds '+' and E- adds nothing. The
            // letter keeps its written case, and the tokens after it format |e| as their own
            // section.
            String sign = e < 0 ? "-" : tokens.get(end).text.endsWith("+") ? "+" : "";
            exponent = tokens.get(end).text.charAt(0) + sign
                    + formatDigits(tokens.subList(end + 1, tokens.size()), Math.abs(e), dec, grp);
        }
        String[] parts = digits(y, fracKinds.length());
        // A zero integer part becomes empty so that '#' writes nothing: "#.00" on 0.5 gives ".50",
        // while "0.00" gives "0.50".
        String ints = parts[0].equals("0") ? "" : parts[0];
        String frac = parts[1];
        int shown = 0;
        // shown ends at the last nonzero decimal or the last '0' placeholder, so trailing zeros at
        // '#' vanish and at '?' become spaces; "0.0#" on 1.5 gives "1.5".
        for (int j = 0; j < frac.length(); j++) {
            if (frac.charAt(j) != '0' || fracKinds.charAt(j) == '0') {
                shown = j + 1;
            }
        }
        StringBuilder out = new StringBuilder();
        int intIndex = 0, fracIndex = 0;
        for (int i = 0; i < end; i++) {
            Token t = tokens.get(i);
            // A ',' before the first placeholder, or in a section with none, is plain text; any
            // other comma only scales or groups.
            if (t.kind == 0 || t.kind == '%' || (t.kind == ',' && (firstDigit < 0 || i < firstDigit))) {
                out.append(t.text);
            } else if (t.kind == '.' && i == point) {
                // With no integer placeholders the integer digits go just before the separator, so
                // ".00" on 12.5 gives "12.50".
                out.append(nInt == 0 ? ints : "").append(dec);
            } else if (t.kind == 'G' || t.kind == '@') {
                // General or '@' inside a number section writes y, after percent and scaling,
                // through FormulaValues using the chosen separator.
                out.append(FormulaValues.formatNumber(y).replace('.', dec));
            } else if (isDigit(t.kind) && i < intEnd) {
                // k is this placeholder's place from the right, with 0 for the units. The first
                // placeholder also writes every digit beyond the placeholders, so "00" on 12345
                // writes "1234" there and "5" at the last. A separator follows each place that is
                // a nonzero multiple of three: "#,##0" on 1234567 gives "1,234,567".
                int k = nInt - 1 - intIndex++;
                for (int pos = intIndex == 1 ? Math.max(ints.length() - 1, k) : k; pos >= k; pos--) {
                    if (pos < ints.length()) {
                        out.append(ints.charAt(ints.length() - 1 - pos));
                    } else if (t.kind != '#') {
                        out.append(t.kind == '0' ? '0' : ' ');
                    } else {
                        continue;
                    }
                    if (grouping && pos > 0 && pos % 3 == 0) {
                        out.append(grp);
                    }
                }
            } else if (isDigit(t.kind)) {
                int j = fracIndex++;
                if (j < shown) {
                    out.append(frac.charAt(j));
                } else if (t.kind == '?') {
                    out.append(' ');
                }
            }
        }
        return out.append(exponent).toString();
    }

    /**
     * A fraction section applied to x >= 0, its '/' at token slash: the digits before the
     * numerator's take the whole part where there are any, the denominator is the one written,
     * else the nearest of at most as many digits as its placeholders.
     */
    private static String formatFraction(List<Token> tokens, int slash, double x, char dec, char grp) {
        int num = slash, end = slash + 1;
        // num walks back to the first placeholder of the numerator.
        while (num > 0 && isDigit(tokens.get(num - 1).kind)) {
            num--;
        }
        StringBuilder written = new StringBuilder();
        // The denominator is the run of single digits, '?' and '#' after the slash.
        for (; end < tokens.size() && tokens.get(end).text.matches("[0-9?#]"); end++) {
            written.append(tokens.get(end).text);
        }
        boolean whole = false;
        // Any placeholder before the numerator asks for a whole part; without one the numerator
        // holds everything, so "?/?" on 1.5 gives "3/2".
        for (int i = 0; i < num; i++) {
            whole |= isDigit(tokens.get(i).kind);
        }
        double w = whole ? Math.floor(x) : 0, r = x - w;
        // A denominator containing a digit from 1 to 9 is used as written. Otherwise every d below
        // 10 to the power of the placeholder count is tried, and the first closest wins, so ties
        // go to the smaller. E.g. "# ?/?" on 1.3 leaves 0.3, whose best match is 2/7, giving "1
        // 2/7".
        boolean fixed = written.toString().matches(".*[1-9].*");
        long den = fixed ? Long.parseLong(written.toString()) : 1;
        for (long d = 2; !fixed && d < Math.pow(10, written.length()); d++) {
            if (Math.abs(r - Math.round(r * d) / (double) d) < Math.abs(r - Math.round(r * den) / (double) den)) {
                den = d;
            }
        }
        long n = Math.round(r * den);
        // A remainder that rounds up to a whole carries into the whole part.
        if (whole && n == den) {
            w++;
            n = 0;
        }
        // A searched denominator is left-aligned and padded to the placeholder count.
        String fraction = formatDigits(tokens.subList(num, slash), n, dec, grp) + "/"
                + (fixed ? written : String.format("%-" + written.length() + "d", den));
        // With a whole part and a zero numerator, the fraction turns into spaces of the same
        // width, so 2.0 under "# ?/?" gives "2" and four spaces. Tokens after the denominator are
        // written as their own section.
        return formatDigits(tokens.subList(0, num), w, dec, grp)
                + (whole && n == 0 ? fraction.replaceAll(".", " ") : fraction) + formatDigits(tokens.subList(end, tokens.size()), x, dec, grp);
    }

    /** A date section applied to the serial v >= 0, to the nearest second. */
    private String formatDate(List<Token> tokens, double v) {
        // Every field comes from one rounded second count, so 0.99999999 shows the next day at
        // 0:00:00.
        long seconds = Math.round(v * 86400);
        int[] date = dateOf(seconds / 86400);
        int second = (int) (seconds % 86400);
        int hour = second / 3600, minute = second / 60 % 60;
        second %= 60;
        boolean twelve = false;
        for (Token t : tokens) {
            // An AM/PM or A/P anywhere in the section switches every hour code to the 12-hour
            // clock.
            twelve |= t.kind == 'A';
        }
        StringBuilder out = new StringBuilder();
        for (Token t : tokens) {
            int n = t.text.length();
            switch (t.kind) {
            case 'y':
                // One or two y give two digits; three or more give the full year.
                out.append(n <= 2 ? twoDigits(date[0] % 100) : String.valueOf(date[0]));
                break;
            case 'm':
                String month = Month.of(date[1]).getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.US);
                // One or two m give the number, three the short name, five the initial, and four
                // or more than five the full name, always in English.
                out.append(n <= 2 ? number(date[1], n) : n == 5 ? month.substring(0, 1) : month);
                break;
            case 'd':
                // Weekday 0 is Sunday here but 7 in DayOfWeek.
                DayOfWeek day = DayOfWeek.of(date[3] == 0 ? 7 : date[3]);
                out.append(n <= 2 ? number(date[2], n) : day.getDisplayName(n == 3 ? TextStyle.SHORT : TextStyle.FULL, Locale.US));
                break;
            case 'h':
                // The 12-hour clock maps 0 to 12 and 13 to 1.
                out.append(number(twelve ? (hour + 11) % 12 + 1 : hour, n));
                break;
            case 'M':
                out.append(number(minute, n));
                break;
            case 's':
                out.append(number(second, n));
                break;
            case '[':
                // Elapsed codes count the whole serial, days included, in their unit, zero-padded
                // to the bracket's letter count: [h] on 1.5 is 129600 / 3600, which gives "36".
                out.append(String.format("%0" + n + "d", seconds / (long) Math.pow(60, 2 - "hms".indexOf(t.text.charAt(0)))));
                break;
            case 'A':
                int slash = t.text.indexOf('/');
                // The text before the slash is used before noon and the text after it from noon
                // on, in the case written.
                out.append(hour < 12 ? t.text.substring(0, slash) : t.text.substring(slash + 1));
                break;
            default:
                out.append(t.text);
            }
        }
        return out.toString();
    }

    /**
     * Year, month, day and weekday (0 Sunday) of a day serial. In the 1900 system serial 0 is
     * 0 January 1900, 60 is 29 February 1900 and the weekday counts on from serial 1, a Sunday.
     */
    private int[] dateOf(long days) {
        if (date1904) {
            LocalDate d = LocalDate.of(1904, 1, 1).plusDays(days);
            return new int[] {d.getYear(), d.getMonthValue(), d.getDayOfMonth(), d.getDayOfWeek().getValue() % 7};
        }
        // Weekdays count on from serial 1 as Sunday, (1 + 6) % 7 = 0, and continue across 29
        // February.
        int weekday = (int) ((days + 6) % 7);
        // 0 January and 29 February 1900 have no LocalDate, so they are built by hand.
        if (days == 0 || days == 60) {
            return new int[] {1900, days == 0 ? 1 : 2, days == 0 ? 0 : 29, weekday};
        }
        // The base moves back a day from serial 60 on, so 61 lands on 1 March 1900.
        LocalDate d = LocalDate.of(1899, 12, days < 60 ? 31 : 30).plusDays(days);
        return new int[] {d.getYear(), d.getMonthValue(), d.getDayOfMonth(), weekday};
    }

    /**
     * Width 1 writes the bare number; a width of 2 or more pads a single digit with one zero and
     * never cuts, so 123 stays "123".
     */
    private static String number(int v, int width) {
        return width >= 2 ? twoDigits(v) : String.valueOf(v);
    }

    private static String twoDigits(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    /** The integer and decimal digits of x >= 0, read to 15 digits and rounded half up to {@code decimals}. */
    private static String[] digits(double x, int decimals) {
        // Double.toString gives the shortest decimal that reads back to x, so 2.675 rounds to
        // "2.68" where its exact binary value would give "2.67". The 15-digit cut turns
        // 0.30000000000000004 into 0.3.
        String plain = new BigDecimal(Double.toString(x)).round(new MathContext(15, RoundingMode.HALF_UP))
                .setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        int point = plain.indexOf('.');
        // toPlainString never uses an exponent, so 1E20 gives all 21 digits; zero decimals give an
        // empty fraction.
        return point < 0 ? new String[] {plain, ""} : new String[] {plain.substring(0, point), plain.substring(point + 1)};
    }

    /** Integer digits with a separator before each group of three from the right. */
    private static String group(String ints, char separator) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ints.length(); i++) {
            // A separator goes before each index that leaves a multiple of three digits, so
            // "1234567" becomes "1,234,567".
            if (i > 0 && (ints.length() - i) % 3 == 0) {
                out.append(separator);
            }
            out.append(ints.charAt(i));
        }
        return out.toString();
    }
}
