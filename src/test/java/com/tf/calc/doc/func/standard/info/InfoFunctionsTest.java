/*
 * Checks the worksheet information functions, which report on a cell, the book, the running
 * environment or the kind of a value, by running each one through eval as if it were typed in J10
 * of the first sheet. Each test sets content, formats, sheets or settings on the per-test book
 * before the call and then compares the result with plain Doubles, Strings, Booleans or the shared
 * ErrorValue constants. The INFO test also changes state shared across the process, the
 * DocumentList singleton and the default Locale, and puts each back afterwards so that later tests
 * see the defaults.
 */
package com.tf.calc.doc.func.standard.info;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.util.Locale;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FormatCode;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CalcSettings;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.DocumentList;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.func.BaseFunction;

public class InfoFunctionsTest {

    /**
     * The tests use these as the expected error results; ERRORTYPE below turns the bytes 6 and 1
     * into 7 and 2, one above each code.
     */
    private static final ErrorValue NA = new ErrorValue((byte) 6);
    private static final ErrorValue DIV0 = new ErrorValue((byte) 1);
    private static final ErrorValue VALUE = new ErrorValue((byte) 2);

    /**
     * JUnit makes a new instance for each test, so every test gets its own book; it starts with
     * one sheet, which makes index 0 valid and makes addSheet return index 1.
     */
    private final CalcBook book = new CalcBook();

    /** Runs a function from the cell J10 of the first sheet. */
    private Object eval(BaseFunction f, Object... args) {
        return f.evaluate(book, args, 0, 9, 9);
    }

    /**
     * Builds a single-cell area from a 0-based row and column with no sheet of its own, so cell(4,
     * 2) is C5.
     */
    private static CellArea cell(int row, int col) {
        return new CellArea(row, col, row, col);
    }

    @Test
    public void cellPositionAndErrors() {
        // Row 4 and column 2 are 0-based, so C5 gives the absolute text $C$5, row 5 and column 3;
        // the keywords match whatever their case.
        CellArea c5 = cell(4, 2);
        assertEquals("$C$5", eval(new CELL(), "address", c5));
        assertEquals(5.0, eval(new CELL(), "ROW", c5));
        assertEquals(3.0, eval(new CELL(), "col", c5));
        // Without a reference, the calling cell J10.
        assertEquals("$J$10", eval(new CELL(), "address"));
        // An unknown keyword, "format" on this book, a number given in place of a reference, and a
        // reference whose first two arguments differ (0 and 1) all give #VALUE!.
        assertEquals(VALUE, eval(new CELL(), "bogus", c5));
        assertEquals(VALUE, eval(new CELL(), "format", c5));
        assertEquals(VALUE, eval(new CELL(), "row", 1.0));
        assertEquals(VALUE, eval(new CELL(), "row", new PivotReference(0, 1, 0, 0, 0, 0)));
    }

    @Test
    public void cellContentsAndType() {
        // setCellValue takes sheet, row and column, so A1 holds a number, B1 holds text and C1
        // stays empty, which gives the types v, l and b.
        book.setCellValue(0, 0, 0, 7.0);
        book.setCellValue(0, 0, 1, "x");
        assertEquals(7.0, eval(new CELL(), "contents", cell(0, 0)));
        assertEquals("v", eval(new CELL(), "type", cell(0, 0)));
        assertEquals("l", eval(new CELL(), "type", cell(0, 1)));
        assertEquals("b", eval(new CELL(), "type", cell(0, 2)));
    }

    @Test
    public void cellReadsTheSheetItsReferenceNames() {
        // The new sheet gets index 1, so the reference that begins with 1, 1 reads Data!A1 rather
        // than Sheet1!A1.
        book.addSheet("Data").setCellValue(0, 0, "other");
        PivotReference dataA1 = new PivotReference(1, 1, 0, 0, 0, 0);
        assertEquals("other", eval(new CELL(), "contents", dataA1));
        // Once a path is set, filename joins the folder, the file name in brackets and the name of
        // the referenced sheet.
        book.getConfiguration().setString("String Path", "/home/u/book.xls");
        assertEquals("/home/u/[book.xls]Data", eval(new CELL(), "filename", dataA1));
    }

    @Test
    public void cellFilenameOfAnUnsavedBookIsEmpty() {
        assertEquals("", eval(new CELL(), "filename", cell(0, 0)));
    }

    /** CELL("color") is the number 1 or 0. */
    @Test
    public void cellColorAndProtectAreNumbers() {
        // The added format code has a [Red] section; A1 gets a CellFormat whose first argument is
        // 1, and only A1 reports color 1.
        book.getNumberFormats().add(new FormatCode("0;[Red]-0"));
        book.getSheet(0).setCellFormat(0, 0, new CellFormat(1, 0, false));
        assertEquals(1.0, eval(new CELL(), "color", cell(0, 0)));
        assertEquals(0.0, eval(new CELL(), "color", cell(1, 0)));
        // A1's CellFormat has false as its third argument and reports protect 0, while the
        // unformatted A2 reports 1.
        assertEquals(0.0, eval(new CELL(), "protect", cell(0, 0)));
        assertEquals(1.0, eval(new CELL(), "protect", cell(1, 0)));
    }

    @Test
    public void cellWidthInCharactersOfTheDefaultFont() {
        // The expected width is 64 divided by the width of "0" in the book's first font, rounded,
        // and both values are measured through AWT font metrics.
        double zero = Toolkit.getDefaultToolkit().getFontMetrics(book.getFonts().get(0).getFont()).stringWidth("0");
        assertEquals((double) Math.round(64 / zero), eval(new CELL(), "width", cell(0, 3)));
    }

    @Test
    public void info() {
        assertEquals(VALUE, eval(new INFO(), "bogus"));
        // When no recent directory is set, directory falls back to the user.home system property.
        assertEquals(System.getProperty("user.home"), eval(new INFO(), "directory"));
        DocumentList.getInstance().setProperty("RecentDirectory", "/data/books");
        assertEquals("/data/books", eval(new INFO(), "DIRECTORY"));
        // Clearing the property keeps the shared DocumentList from carrying this directory into
        // other tests.
        DocumentList.getInstance().setProperty("RecentDirectory", null);

        // numfile counts over every open book, so a new book with a second sheet raises it by 2:
        // its first sheet plus Sheet2.
        double files = (Double) eval(new INFO(), "numfile");
        new CalcBook().addSheet("Sheet2");
        assertEquals(files + 2, (Double) eval(new INFO(), "numfile"), 0);

        // The origin text is $A: followed by the sheet origin as an absolute cell, so setOrigin(4,
        // 2) gives row 5 and column C.
        assertEquals("$A:$A$1", eval(new INFO(), "origin"));
        book.getSheet(0).setOrigin(4, 2);
        assertEquals("$A:$C$5", eval(new INFO(), "origin"));

        assertEquals("Automatic", eval(new INFO(), "recalc"));
        book.getCalcSettings().setCalcMode(CalcSettings.MANUAL);
        assertEquals("Manual", eval(new INFO(), "recalc"));
        assertEquals("1.0", eval(new INFO(), "release"));

        // The keyword's case does not hang on the default locale.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr", "TR"));
            assertEquals("$A:$C$5", eval(new INFO(), "ORIGIN"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** A one-cell reference given where a value is wanted hands over the cell's value. */
    @Test
    public void aOneCellReferenceGivesItsValue() {
        // Sheet 0, row 3, column 3 is D4, the cell that cell(3, 3) names, while H8 is empty, so
        // ISBLANK gives true.
        book.setCellValue(0, 3, 3, "a");
        assertEquals(true, eval(new ISBLANK(), cell(7, 7)));
        assertEquals(true, eval(new ISTEXT(), cell(3, 3)));
        // TYPE of a reference to a text cell is 2, the text code, and not a code for the reference
        // itself.
        assertEquals(2.0, eval(new TYPE(), cell(3, 3)));
    }

    @Test
    public void isFunctions() {
        // A null argument is an empty value and counts as blank, but an empty string is text and
        // does not.
        assertEquals(true, eval(new ISBLANK(), (Object) null));
        assertEquals(false, eval(new ISBLANK(), ""));
        // ISERR is true for the DIV0 value but false for NA, while ISERROR is true for both kinds.
        assertEquals(true, eval(new ISERR(), DIV0));
        assertEquals(false, eval(new ISERR(), NA));
        assertEquals(true, eval(new ISERROR(), NA));
        assertEquals(false, eval(new ISERROR(), 1.0));
        assertEquals(true, eval(new ISLOGICAL(), true));
        assertEquals(false, eval(new ISLOGICAL(), 1.0));
        assertEquals(true, eval(new ISNA(), NA));
        assertEquals(false, eval(new ISNA(), DIV0));
        // An empty argument is not text, so ISNONTEXT gives true.
        assertEquals(true, eval(new ISNONTEXT(), (Object) null));
        assertEquals(false, eval(new ISNONTEXT(), "a"));
        assertEquals(true, eval(new ISNUMBER(), 5.0));
        assertEquals(false, eval(new ISNUMBER(), "5"));
        assertEquals(true, eval(new ISTEXT(), "a"));
        assertEquals(false, eval(new ISTEXT(), 1.0));
    }

    @Test
    public void isref() {
        // A MultiArea that mixes a plain CellArea with a sheet reference still counts as a
        // reference, but one made of the two references that begin 0, 0 and 1, 1 does not.
        assertEquals(true, eval(new ISREF(), cell(0, 0)));
        assertEquals(true, eval(new ISREF(), new MultiArea(cell(0, 0), new PivotReference(1, 1, 0, 0, 1, 1))));
        assertEquals(false, eval(new ISREF(), new MultiArea(new PivotReference(0, 0, 0, 0, 0, 0),
                new PivotReference(1, 1, 0, 0, 0, 0))));
        assertEquals(false, eval(new ISREF(), 1.0));
    }

    @Test
    public void n() {
        // N keeps numbers, turns TRUE into 1 and text, even "7", into 0, reads the value of a
        // one-cell reference and passes an error through.
        book.setCellValue(0, 0, 0, 4.0);
        assertEquals(7.0, eval(new N(), 7.0));
        assertEquals(1.0, eval(new N(), true));
        assertEquals(0.0, eval(new N(), "7"));
        assertEquals(4.0, eval(new N(), cell(0, 0)));
        assertEquals(NA, eval(new N(), NA));
    }

    @Test
    public void errorValues() {
        // NA takes no arguments and always returns the error.
        assertEquals(NA, eval(new NA()));
        assertEquals(7.0, eval(new ERRORTYPE(), NA));
        assertEquals(2.0, eval(new ERRORTYPE(), DIV0));
        assertEquals(NA, eval(new ERRORTYPE(), 1.0));
    }

    @Test
    public void type() {
        // TYPE codes are 1 for a number or an empty argument, 2 for text, 4 for a logical value,
        // 16 for an error and 64 for an array.
        assertEquals(1.0, eval(new TYPE(), 2.0));
        assertEquals(1.0, eval(new TYPE(), (Object) null));
        assertEquals(2.0, eval(new TYPE(), "a"));
        assertEquals(4.0, eval(new TYPE(), false));
        assertEquals(16.0, eval(new TYPE(), DIV0));
        // The cast to Object makes varargs pass the array as one argument; without it the
        // Object[][] would become the argument list itself.
        assertEquals(64.0, eval(new TYPE(), (Object) new Object[][] {{1.0, 2.0}}));
    }
}
