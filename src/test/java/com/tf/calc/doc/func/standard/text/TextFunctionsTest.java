/*
 * Tests the text functions through evaluate on a fresh CalcBook, with the JVM default locale set
 * to US for the whole class and restored afterwards. onCell stores a value in A1 and passes the A1
 * area as the first argument, so each function also reads its input from a cell. Tests that switch
 * the locale reset it to US in a finally block, so a failed assertion does not leak the locale
 * into later tests.
 */
package com.tf.calc.doc.func.standard.text;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.func.BaseFunction;

public class TextFunctionsTest {

    private static final ErrorValue DIV0 = new ErrorValue((byte) 1);
    private static final ErrorValue VALUE_ERROR = new ErrorValue((byte) 2);
    private static final ErrorValue NAME = new ErrorValue((byte) 4);
    private static final ErrorValue NUM = new ErrorValue((byte) 5);
    private static final CellArea A1 = new CellArea(0, 0, 0, 0);
    /**
     * Holds the locale found before the class ran, so it can be restored after all tests are done.
     */
    private static Locale saved;

    private final CalcBook book = new CalcBook();

    @BeforeClass
    public static void useUsLocale() {
        saved = Locale.getDefault();
        // DOLLAR, FIXED, TEXT and VALUE expect US separators and names, such as "," grouping, "."
        // decimals and "Jan".
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restoreLocale() {
        Locale.setDefault(saved);
    }

    private Object eval(BaseFunction f, Object... args) {
        return f.evaluate(book, args, 0, 10, 10);
    }

    /** The function on A1 holding the value, with the other arguments. */
    private Object onCell(Object value, BaseFunction f, Object... rest) {
        // Overwrites A1 with each call, so only the latest value is visible.
        book.setCellValue(0, 0, 0, value);
        Object[] args = new Object[rest.length + 1];
        args[0] = A1;
        // Puts the A1 area ahead of the remaining arguments.
        System.arraycopy(rest, 0, args, 1, rest.length);
        return eval(f, args);
    }

    @Test
    public void clean() {
        // The tab and the newline are removed, and an error argument passes through.
        assertEquals("Monthly report", onCell("\tMonthly report\n", new CLEAN()));
        assertEquals(DIV0, eval(new CLEAN(), DIV0));
    }

    @Test
    public void code() {
        assertEquals(65.0, onCell("Alpha", new CODE()));
        // Empty text gives code 2.
        assertEquals(VALUE_ERROR, eval(new CODE(), ""));
    }

    @Test
    public void concatenate() {
        book.setCellValue(0, 0, 0, "y");
        // 1.0 is joined as "1", TRUE as "TRUE", and A1 as its text "y".
        assertEquals("x1TRUEy", eval(new CONCATENATE(), "x", 1.0, Boolean.TRUE, A1));
        assertEquals(DIV0, eval(new CONCATENATE(), "a", DIV0));
    }

    @Test
    public void dollar() {
        assertEquals("$1,234.57", onCell(1234.567, new DOLLAR(), 2.0));
        // -2 decimals rounds to hundreds, so 1234.567 becomes 1200, and a negative amount is shown
        // in parentheses.
        assertEquals("($1,200)", eval(new DOLLAR(), -1234.567, -2.0));
        assertEquals("$0.50", eval(new DOLLAR(), 0.5));
        assertEquals(VALUE_ERROR, eval(new DOLLAR(), "abc"));
        // 128 decimals gives code 2, while FIXED gives NUM for the same count.
        assertEquals(VALUE_ERROR, eval(new DOLLAR(), 1.0, 128.0));
        DOLLAR local = new DOLLAR();
        local.setUseLocaleFormat(true);
        Locale.setDefault(Locale.CHINA);
        try {
            // With locale formatting under the China locale, the result carries that currency sign
            // and no decimals, although the plain default shows two, as $0.50 does.
            assertEquals("\u00a51,235", eval(local, 1234.567));
        } finally {
            Locale.setDefault(Locale.US);
        }
    }

    @Test
    public void exact() {
        assertEquals(Boolean.TRUE, onCell("word", new EXACT(), "word"));
        assertEquals(Boolean.FALSE, eval(new EXACT(), "Word", "word"));
    }

    @Test
    public void find() {
        assertEquals(1.0, eval(new FIND(), "M", "Miriam McGovern"));
        book.setCellValue(0, 0, 0, "Miriam McGovern");
        // Starting at 3 skips the M at 1 and finds the one at 8.
        assertEquals(8.0, eval(new FIND(), "M", A1, 3.0));
        // FIND is case sensitive, so "m" is not found in "MM"; a start of 0 is also code 2.
        assertEquals(VALUE_ERROR, eval(new FIND(), "m", "MM"));
        assertEquals(VALUE_ERROR, eval(new FIND(), "M", "MM", 0.0));
    }

    @Test
    public void fixed() {
        assertEquals("1,234.6", onCell(1234.567, new FIXED(), 1.0));
        // -1 decimals rounds to tens and TRUE drops the commas.
        assertEquals("-1230", eval(new FIXED(), -1234.567, -1.0, Boolean.TRUE));
        // Without a decimals argument, two decimals and commas are used.
        assertEquals("1,234,567.00", eval(new FIXED(), 1234567.0));
        assertEquals(NUM, eval(new FIXED(), 1.0, 128.0));
    }

    /** A negative number is grouped without its sign. */
    @Test
    public void fixedGroupsNegativeNumbersWithoutTheSign() {
        assertEquals("-123.00", eval(new FIXED(), -123.0));
        assertEquals("-123,456.7", eval(new FIXED(), -123456.7, 1.0));
    }

    @Test
    public void leftAndRight() {
        assertEquals("Sale", onCell("Sale Price", new LEFT(), 4.0));
        // With no count, one character is taken.
        assertEquals("S", eval(new LEFT(), "Sweden"));
        assertEquals(VALUE_ERROR, eval(new LEFT(), "abc", -1.0));
        assertEquals("Price", onCell("Sale Price", new RIGHT(), 5.0));
        assertEquals("r", eval(new RIGHT(), "Stock Number"));
        assertEquals(VALUE_ERROR, eval(new RIGHT(), "abc", -1.0));
    }

    @Test
    public void lowerUpperProper() {
        assertEquals("e. e. cummings", onCell("E. E. Cummings", new LOWER()));
        assertEquals("TOTAL", onCell("total", new UPPER()));
        assertEquals("This Is A Title", onCell("this is a TITLE", new PROPER()));
        // A letter after a non-letter such as '-' is capitalized, while "2-Way" keeps the digit.
        assertEquals("2-Way Street", eval(new PROPER(), "2-way street"));
    }

    @Test
    public void numberString() {
        // NUMBERSTRING is checked under the Korea locale; outside it the result is NAME, as the
        // last assertion shows.
        Locale.setDefault(Locale.KOREA);
        try {
            assertEquals("\uc77c\ub9cc\uc774\ucc9c\uc0bc\ubc31\uc0ac\uc2ed\uc624", eval(new NUMBERSTRING(), 12345.0, 1.0));
            assertEquals("\uc77c\uc774\uc601\uc624", onCell(1205.0, new NUMBERSTRING(), 3.0));
            // Type 4 and a negative number give NUM; a missing type gives code 2.
            assertEquals(NUM, eval(new NUMBERSTRING(), 123.0, 4.0));
            assertEquals(NUM, eval(new NUMBERSTRING(), -1.0, 1.0));
            assertEquals(VALUE_ERROR, eval(new NUMBERSTRING(), 12345.0));
        } finally {
            Locale.setDefault(Locale.US);
        }
        assertEquals(NAME, eval(new NUMBERSTRING(), 12345.0, 1.0));
    }

    @Test
    public void replace() {
        // Characters 6 to 10, "fghij", are replaced by "*".
        assertEquals("abcde*k", onCell("abcdefghijk", new REPLACE(), 6.0, 5.0, "*"));
        assertEquals("2010", eval(new REPLACE(), "2009", 3.0, 2.0, "10"));
        // A start of 0 gives code 2.
        assertEquals(VALUE_ERROR, eval(new REPLACE(), "abc", 0.0, 1.0, "x"));
    }

    @Test
    public void rept() {
        assertEquals("*-*-*-", onCell("*-", new REPT(), 3.0));
        assertEquals(VALUE_ERROR, eval(new REPT(), "a", -1.0));
        // 20000 * 2 = 40000 characters is longer than the 32767 accepted in the next test.
        assertEquals(VALUE_ERROR, eval(new REPT(), "ab", 20000.0));
    }

    /** The result is not cut to 255 characters. */
    @Test
    public void reptIsNotCutAt255Characters() {
        assertEquals(300, ((String) eval(new REPT(), "-", 300.0)).length());
        assertEquals(32767, ((String) eval(new REPT(), "a", 32767.0)).length());
    }

    @Test
    public void search() {
        book.setCellValue(0, 0, 0, "Statements");
        // From position 6 of "Statements" the next 'e' is at 7.
        assertEquals(7.0, eval(new SEARCH(), "e", A1, 6.0));
        assertEquals(8.0, eval(new SEARCH(), "margin", "Profit Margin"));
        // "~*" matches a literal '*', "?" matches any one character, and the match is case blind.
        assertEquals(3.0, eval(new SEARCH(), "~*", "ab*c"));
        assertEquals(2.0, eval(new SEARCH(), "b?D", "abcd"));
        assertEquals(1.0, eval(new SEARCH(), "a*bc", "abxbc"));
        assertEquals(VALUE_ERROR, eval(new SEARCH(), "z", "abc"));
        assertEquals(VALUE_ERROR, eval(new SEARCH(), "a", "abc", 0.0));
    }

    /** After '*' the next character matches in either case. */
    @Test
    public void searchWildcardIgnoresCaseAfterStar() {
        assertEquals(1.0, eval(new SEARCH(), "a*B", "aXb"));
    }

    @Test
    public void substitute() {
        assertEquals("Cost Data", onCell("Sales Data", new SUBSTITUTE(), "Sales", "Cost"));
        // The third "1" is the last digit of 2011.
        assertEquals("Quarter 1, 2012", eval(new SUBSTITUTE(), "Quarter 1, 2011", "1", "2", 3.0));
        assertEquals(VALUE_ERROR, eval(new SUBSTITUTE(), "abc", "a", "b", 0.0));
    }

    @Test
    public void t() {
        assertEquals("Rainfall", onCell("Rainfall", new T()));
        assertEquals(DIV0, onCell(DIV0, new T()));
    }

    @Test
    public void tOfNumberOrLogicalIsEmpty() {
        // A number or a logical gives empty text, while an error passes through.
        assertEquals("", eval(new T(), 19.0));
        assertEquals("", onCell(Boolean.TRUE, new T()));
    }

    @Test
    public void textNumberFormats() {
        assertEquals("$1,234.57", onCell(1234.567, new TEXT(), "$#,##0.00"));
        assertEquals("28.5%", eval(new TEXT(), 0.285, "0.0%"));
        assertEquals("-1,235", eval(new TEXT(), -1234.5, "#,##0"));
        // A trailing comma divides by 1000, so 1234567 shows as 1,235.
        assertEquals("1,235", eval(new TEXT(), 1234567.0, "#,##0,"));
        assertEquals("No. 012", eval(new TEXT(), 12.0, "\"No. \"000"));
        assertEquals(".5", eval(new TEXT(), 0.5, "#.##"));
        // Text that reads as a number is formatted as one.
        assertEquals("12.0", eval(new TEXT(), "12", "0.0"));
        assertEquals(DIV0, eval(new TEXT(), DIV0, "0"));
    }

    @Test
    public void textSections() {
        assertEquals("(5)", eval(new TEXT(), -5.0, "0;(0)"));
        assertEquals("zero", eval(new TEXT(), 0.0, "0;(0);\"zero\""));
        // The fourth section formats text, with @ standing for the text; with no text section the
        // text is returned as is.
        assertEquals("x:abc", eval(new TEXT(), "abc", "0;0;0;\"x:\"@"));
        assertEquals("abc", eval(new TEXT(), "abc", "0.00"));
    }

    @Test
    public void textDateCodes() {
        // Serial 39448 is 2008-01-01, and .75 of a day is 18:00.
        assertEquals("2008-01-01 18:00", onCell(39448.75, new TEXT(), "yyyy-mm-dd hh:mm"));
        assertEquals("Tuesday, Jan 1, 08", eval(new TEXT(), 39448.0, "dddd, mmm d, yy"));
        assertEquals("6:45:30 PM", eval(new TEXT(), 0.78159722222, "h:mm:ss AM/PM"));
        // Serial 60 shows as 29 February 1900, and VALUE reads that date back as 60.
        assertEquals("1900-02-29", eval(new TEXT(), 60.0, "yyyy-mm-dd"));
        assertEquals(VALUE_ERROR, eval(new TEXT(), -1.0, "yyyy"));
    }

    @Test
    public void textScientific() {
        assertEquals("1.23E+04", onCell(12345.678, new TEXT(), "0.00E+00"));
        assertEquals("1.2E-04", eval(new TEXT(), 0.000123, "0.0E+00"));
        // 1.5 rounds to 2 for a single mantissa digit.
        assertEquals("-2E+3", eval(new TEXT(), -1500.0, "0E+0"));
    }

    @Test
    public void textFractions() {
        // 0.34 is closest to 1/3 among one-digit denominators.
        assertEquals("4 1/3", onCell(4.34, new TEXT(), "# ?/?"));
        assertEquals("3/4", eval(new TEXT(), 0.75, "?/?"));
        assertEquals("2 1/2", eval(new TEXT(), 2.5, "# ?/?"));
        // The denominator is fixed at 8: 0.3 * 8 = 2.4 rounds to 2/8 and is not reduced.
        assertEquals("1 2/8", eval(new TEXT(), 1.3, "# ?/8"));
    }

    @Test
    public void textElapsedTime() {
        // [h] counts hours past 24, so 1.5 days is 36 hours, and [mm] counts 0.5 day as 720
        // minutes.
        assertEquals("36:00", onCell(1.5, new TEXT(), "[h]:mm"));
        assertEquals("30:00:00", eval(new TEXT(), 1.25, "[h]:mm:ss"));
        assertEquals("720:00", eval(new TEXT(), 0.5, "[mm]:ss"));
    }

    @Test
    public void value() {
        assertEquals(1000.0, (Double) onCell("$1,000", new VALUE()), 1e-9);
        // 4.8 hours / 24 = 0.2 of a day.
        assertEquals(0.2, (Double) eval(new VALUE(), "16:48:00") - (Double) eval(new VALUE(), "12:00:00"), 1e-9);
        assertEquals(0.12, (Double) eval(new VALUE(), "12%"), 1e-9);
        assertEquals(-5.0, (Double) eval(new VALUE(), "(5)"), 1e-9);
        assertEquals(VALUE_ERROR, eval(new VALUE(), "abc"));
        // A comma that does not split a group of three digits gives code 2.
        assertEquals(VALUE_ERROR, eval(new VALUE(), "1,00"));
    }

    @Test
    public void valueReadsDates() {
        assertEquals(39448.0, (Double) eval(new VALUE(), "2008-01-01"), 1e-9);
        // 21 days after 39448 is January 22.
        assertEquals(39469.0, (Double) eval(new VALUE(), "1/22/2008"), 1e-9);
        assertEquals(39682.0, (Double) eval(new VALUE(), "22-Aug-2008"), 1e-9);
        // 6:45 PM is 18.75 / 24 = 0.78125 of a day.
        assertEquals(39448.78125, (Double) eval(new VALUE(), "2008-01-01 6:45 PM"), 1e-9);
        assertEquals(60.0, (Double) eval(new VALUE(), "1900-02-29"), 1e-9);
        // 30 February is not a date, giving code 2.
        assertEquals(VALUE_ERROR, eval(new VALUE(), "2008-02-30"));
    }
}
