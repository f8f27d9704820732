/*
 * Checks the reference and lookup functions by calling each one directly as if from D5 of Sheet1,
 * on a book that is rebuilt before every test with three sheets. A result that should be a
 * reference is checked through its PivotReference sheet index and corner numbers, an error through
 * its byte code, and text or numbers by value. The GETPIVOTDATA test first writes the cells of a
 * small pivot table and registers a PivotRange that describes them on the sheet.
 */
package com.tf.calc.doc.func.standard.lookup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.pivot.PivotAxis;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotFieldDefs;
import com.tf.calc.doc.pivot.PivotItem;
import com.tf.calc.doc.pivot.PivotRange;
import com.tf.calc.doc.pivot.PivotRowItem;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.func.BaseFunction;

public class LookupFunctionsTest {

    /**
     * Rebuilt before each test, with Sheet1, Sheet2 and My Sheet at indexes 0 to 2.
     */
    private CalcBook book;

    @Before
    public void setUp() {
        book = new CalcBook();
        book.addSheet("Sheet2");
        book.addSheet("My Sheet");
    }

    /** Runs the function in D5 of Sheet1. */
    private Object eval(BaseFunction f, Object... args) {
        return f.evaluate(book, args, 0, 4, 3);
    }

    /** Checks a reference: its sheet and 0-based corners. */
    private static void assertRef(Object ref, int sheet, int r1, int c1, int r2, int c2) {
        // The message is the result as text, so a failing test shows what came back instead, such
        // as an error value.
        assertTrue(String.valueOf(ref), ref instanceof PivotReference);
        PivotReference p = (PivotReference) ref;
        assertEquals(sheet, p.getSheetIndex());
        // The corners are compared as one string so that a mismatch prints all four numbers at
        // once.
        assertEquals(r1 + "," + c1 + ":" + r2 + "," + c2,
                p.getFirstRow() + "," + p.getFirstColumn() + ":" + p.getLastRow() + "," + p.getLastColumn());
    }

    private static void assertError(int code, Object result) {
        assertEquals(new ErrorValue((byte) code), result);
    }

    @Test
    public void indirectReadsA1AndR1C1Text() {
        // B2 is row 1, column 1 in 0-based terms, and text with no sheet lands on sheet 0; dollar
        // signs and lower case do not matter, so $B$2:c3 spans rows 1 to 2 and columns 1 to 2.
        assertRef(eval(new INDIRECT(), "B2"), 0, 1, 1, 1, 1);
        assertRef(eval(new INDIRECT(), "$B$2:c3"), 0, 1, 1, 2, 2);
        // FALSE or 0 as the second argument switches to R1C1 notation, where R2C3 means row 2,
        // column 3, which is (1, 2) 0-based.
        assertRef(eval(new INDIRECT(), "R2C3", Boolean.FALSE), 0, 1, 2, 1, 2);
        assertRef(eval(new INDIRECT(), "R2C3", 0.0), 0, 1, 2, 1, 2);
        // Relative R1C1 parts count from the calling cell D5: C6.
        assertRef(eval(new INDIRECT(), "R[1]C[-1]", Boolean.FALSE), 0, 5, 2, 5, 2);
        // A1 holds the text B3:A1, and passing A1 as a reference makes INDIRECT read that text;
        // the reversed corners come back in order as rows 0 to 2 and columns 0 to 1.
        book.setCellValue(0, 0, 0, "B3:A1");
        assertRef(eval(new INDIRECT(), new CellArea(0, 0, 0, 0)), 0, 0, 0, 2, 1);
    }

    @Test
    public void indirectReadsSheetNamesAndDefinedNames() {
        assertRef(eval(new INDIRECT(), "Sheet2!A1"), 1, 0, 0, 0, 0);
        assertRef(eval(new INDIRECT(), "'My Sheet'!A1:B2"), 2, 0, 0, 1, 1);
        // The name is defined as Prices and is found as prices, so the lookup ignores case; it
        // resolves to Sheet2, rows 0 to 3 of column C.
        book.defineName("Prices", -1, "=Sheet2!$C$1:$C$4");
        assertRef(eval(new INDIRECT(), "prices"), 1, 0, 2, 3, 2);
    }

    @Test
    public void indirectOfTextThatIsNoReferenceIsRef() {
        // Code 3 is #REF!: empty text, plain words, an unknown sheet and row 0 in R1C1 notation
        // all fail with it.
        assertError(3, eval(new INDIRECT(), ""));
        assertError(3, eval(new INDIRECT(), "no reference"));
        assertError(3, eval(new INDIRECT(), "Nowhere!A1"));
        assertError(3, eval(new INDIRECT(), "R0C1", Boolean.FALSE));
    }

    @Test
    public void addressWritesA1AndR1C1Text() {
        // ADDRESS takes the row first and is absolute by default; type 2 fixes only the row,
        // giving C$2, which in R1C1 leaves the column relative as C[3]; column 27 is AA.
        assertEquals("$C$2", eval(new ADDRESS(), 2.0, 3.0));
        assertEquals("C$2", eval(new ADDRESS(), 2.0, 3.0, 2.0));
        assertEquals("R2C[3]", eval(new ADDRESS(), 2.0, 3.0, 2.0, Boolean.FALSE));
        assertEquals("Sheet2!$AA$7", eval(new ADDRESS(), 7.0, 27.0, 1.0, Boolean.TRUE, "Sheet2"));
        // Row 0 and a type outside the accepted range give error code 2.
        assertError(2, eval(new ADDRESS(), 0.0, 1.0));
        assertError(2, eval(new ADDRESS(), 2.0, 3.0, 9.0));
    }

    @Test
    public void addressTakesItsDeclaredDefaultsForOmittedArguments() {
        // MISSING_ARGUMENT in a slot stands for the default of that slot, the absolute type, so
        // R2C3 and $C$2 come out with no brackets or lone dollar sign.
        assertEquals("R2C3", eval(new ADDRESS(), 2.0, 3.0, BaseFunction.MISSING_ARGUMENT, Boolean.FALSE));
        assertEquals("Sheet2!$C$2", eval(new ADDRESS(), 2.0, 3.0, BaseFunction.MISSING_ARGUMENT,
                BaseFunction.MISSING_ARGUMENT, "Sheet2"));
    }

    @Test
    public void areasCountsTheAreasOfAReference() {
        // A single CellArea counts as one area and a MultiArea counts its parts; an error passes
        // through, and text that looks like a reference is code 2.
        assertEquals(1.0, eval(new AREAS(), new CellArea(1, 1, 3, 3)));
        assertEquals(3.0, eval(new AREAS(), new MultiArea(new CellArea(1, 1, 3, 3), new CellArea(4, 4, 4, 4),
                new CellArea(5, 5, 8, 8))));
        assertError(3, eval(new AREAS(), new ErrorValue((byte) 3)));
        assertError(2, eval(new AREAS(), "B2"));
    }

    @Test
    public void chooseTruncatesItsIndexAndStaysInItsList() {
        assertEquals("b", eval(new CHOOSE(), 2.0, "a", "b", "c"));
        // 2.9 is truncated to 2, so the second value, 20, is picked; an index past the three
        // values gives code 2.
        assertEquals(20.0, eval(new CHOOSE(), 2.9, 10.0, 20.0, 30.0));
        CellArea ref = new CellArea(1, 1, 2, 2);
        // This checks identity, not equality: a chosen reference comes back as the same object
        // rather than as its values.
        assertTrue(eval(new CHOOSE(), 1.0, ref) == ref);
        assertError(2, eval(new CHOOSE(), 4.0, "a", "b", "c"));
    }

    @Test
    public void rowsAndColumnsCountReferencesAndArrays() {
        Object[][] array = {{1.0, 2.0, 3.0}, {4.0, 5.0, 6.0}};
        // CellArea(0, 2, 3, 4) covers rows 0 to 3 and columns 2 to 4, which is 4 rows and 3
        // columns.
        assertEquals(4.0, eval(new ROWS(), new CellArea(0, 2, 3, 4)));
        // The cast makes varargs pass the array as one argument instead of treating its two rows
        // as the argument list.
        assertEquals(2.0, eval(new ROWS(), (Object) array));
        assertEquals(3.0, eval(new COLUMNS(), new CellArea(0, 2, 3, 4)));
        assertEquals(3.0, eval(new COLUMNS(), (Object) array));
        assertError(3, eval(new ROWS(), new ErrorValue((byte) 3)));
        assertError(3, eval(new COLUMNS(), new ErrorValue((byte) 3)));
    }

    /** ROW() and COLUMN() read the calling cell, and an array fill its offset. */
    @Test
    public void rowAndColumnReadTheCallingCellAndTheArrayOffset() {
        assertEquals(10.0, eval(new ROW(), new CellArea(9, 2, 9, 2)));
        assertEquals(3.0, eval(new COLUMN(), new CellArea(9, 2, 9, 2)));
        // With no argument, ROW and COLUMN report the calling cell D5: row 5, column 4.
        assertEquals(5.0, eval(new ROW()));
        assertEquals(4.0, eval(new COLUMN()));
        // {=ROW(A2:A4)} in D5:D7, its second cell; {=COLUMN(A1:C1)} in D5:F5, its third.
        assertEquals(3.0, new ROW().evaluate(book, new Object[] {new CellArea(1, 0, 3, 0)}, 0, 5, 3, 1, 0, (byte) 0, true));
        assertEquals(3.0, new COLUMN().evaluate(book, new Object[] {new CellArea(0, 0, 0, 2)}, 0, 4, 5, 0, 2, (byte) 0, true));
        // Text in place of a reference gives code 3.
        assertError(3, eval(new ROW(), "a"));
    }

    /** Numbers of a range stay numbers. */
    @Test
    public void transposeSwapsRowsAndColumns() {
        book.setCellValue(0, 0, 0, 1.0);
        book.setCellValue(0, 0, 1, "x");
        book.setCellValue(0, 0, 2, Boolean.TRUE);
        // The empty D1 comes back as 0.0, and the four-column row becomes a four-row column.
        assertArrayEquals(new Object[][] {{1.0}, {"x"}, {Boolean.TRUE}, {0.0}},
                (Object[][]) eval(new TRANSPOSE(), new CellArea(0, 0, 0, 3)));
        assertArrayEquals(new Object[][] {{1.0, 3.0}, {2.0, 4.0}},
                (Object[][]) eval(new TRANSPOSE(), (Object) new Object[][] {{1.0, 2.0}, {3.0, 4.0}}));
        // An error argument comes back with its own code, 6.
        assertError(6, eval(new TRANSPOSE(), new ErrorValue((byte) 6)));
    }

    /**
     * A pivot table in A3:B6 of Sheet1 with the row field Region: East 100, West 50, and the
     * grand total 150 in B6.
     */
    private void layOutPivotTable() {
        // Rows 2 to 5 in columns 0 and 1 make up A3:B6: a header, two items and the grand total.
        Object[][] cells = {{"Region", "Sum of Sales"}, {"East", 100.0}, {"West", 50.0}, {"Grand Total", 150.0}};
        for (int r = 0; r < cells.length; r++) {
            book.setCellValue(0, 2 + r, 0, cells[r][0]);
            book.setCellValue(0, 2 + r, 1, cells[r][1]);
        }
        // There is one row field with two plain items; the row axis lists East, West and a last
        // entry with an empty index list for the total row.
        PivotField region = new PivotField("Region", Arrays.asList(new PivotItem("East", false, false, false),
                new PivotItem("West", false, false, false)));
        PivotAxis rows = new PivotAxis(1, Arrays.asList(0), Arrays.asList(new PivotRowItem(0, 0, new int[] {0}, 0),
                new PivotRowItem(0, 0, new int[] {1}, 0), new PivotRowItem(13, 0, new int[0], 0)));
        PivotAxis columns = new PivotAxis(2, Collections.<Integer>emptyList(), Collections.<PivotRowItem>emptyList());
        PivotFieldDefs data = new PivotFieldDefs(Arrays.asList(new PivotField("Sum of Sales", Collections.<PivotItem>emptyList())));
        // The first area is the whole table A3:B6, and the second, B4:B6, covers the three sums.
        book.getSheet(0).addPivotRange(new PivotRange(new CellArea(2, 0, 5, 1), new CellArea(3, 1, 5, 1),
                Arrays.asList(region), rows, columns, data, 2, true, true));
    }

    @Test
    public void getPivotDataReadsTheGrandTotalAndAnItem() {
        layOutPivotTable();
        // A3, a single cell inside the table, is enough to identify it.
        CellArea table = new CellArea(2, 0, 2, 0);
        // "Sales" matches the data field "Sum of Sales", and with no field and item pairs the
        // grand total is read; item names ignore case, as "west" shows.
        assertEquals(150.0, eval(new GETPIVOTDATA(), "Sales", table));
        assertEquals(100.0, eval(new GETPIVOTDATA(), "Sales", table, "Region", "East"));
        assertEquals(50.0, eval(new GETPIVOTDATA(), "Sum of Sales", table, "Region", "west"));
        // An unknown item, an unknown field or a cell outside every pivot table gives #REF!, code
        // 3.
        assertError(3, eval(new GETPIVOTDATA(), "Sales", table, "Region", "Nowhere"));
        assertError(3, eval(new GETPIVOTDATA(), "Sales", table, "City", "East"));
        assertError(3, eval(new GETPIVOTDATA(), "Sales", new CellArea(9, 9, 9, 9)));
        // No range argument, or a label without its value, is #REF!.
        assertError(3, eval(new GETPIVOTDATA(), "Sales"));
        assertError(3, eval(new GETPIVOTDATA(), "Sales", table, "Region"));
        // A data field the table does not have is #REF!, not another field's value.
        assertError(3, eval(new GETPIVOTDATA(), "Profit", table, "Region", "East"));
    }
}
