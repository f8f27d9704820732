/*
 * Runs each database function through evaluate on a small table in A1:C5, with criteria ranges
 * that setUp lays out in E1:I3. Several tests overwrite criteria cells or add cells from column J
 * before they evaluate. CellArea takes the first row, first column, last row and last column, all
 * counted from 0.
 */
package com.tf.calc.doc.func.standard.database;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * The database functions on the table A1:C5 {Tree, Height, Yield; Apple, 18, 14; Pear, 12, 10;
 * Cherry, 13, 9; Apple, 14, 10}, with criteria ranges beside it.
 */
public class DatabaseFunctionsTest {

    /**
     * DB covers rows 0 to 4 and columns 0 to 2, header row included.
     */
    private static final CellArea DB = new CellArea(0, 0, 4, 2);
    /** Tree = Apple, Height > 12, Tree = Pear, Tree = Kiwi, Tree = Apple or Pear. */
    private static final CellArea APPLE = new CellArea(0, 4, 1, 4);
    private static final CellArea TALL = new CellArea(0, 5, 1, 5);
    private static final CellArea PEAR = new CellArea(0, 6, 1, 6);
    private static final CellArea KIWI = new CellArea(0, 7, 1, 7);
    /**
     * I1:I3 holds the lower-case header "tree" over two criterion rows, and those rows are ORed.
     */
    private static final CellArea APPLE_OR_PEAR = new CellArea(0, 8, 2, 8);

    private CalcBook book;

    @Before
    public void setUp() {
        book = new CalcBook();
        Object[][] table = {
            {"Tree", "Height", "Yield"}, {"Apple", 18.0, 14.0}, {"Pear", 12.0, 10.0},
            {"Cherry", 13.0, 9.0}, {"Apple", 14.0, 10.0}};
        for (int r = 0; r < table.length; r++) {
            for (int c = 0; c < 3; c++) {
                book.setCellValue(0, r, c, table[r][c]);
            }
        }
        // The criteria are laid out column by column from E: row 0 holds the headers, row 1 the
        // criteria, and row 2 only I3's "Pear". A null leaves the cell empty.
        Object[][] criteria = {{"Tree", "Height", "Tree", "Tree", "tree"}, {"Apple", ">12", "Pear", "Kiwi", "Apple"},
            {null, null, null, null, "Pear"}};
        for (int r = 0; r < criteria.length; r++) {
            for (int c = 0; c < criteria[r].length; c++) {
                book.setCellValue(0, r, 4 + c, criteria[r][c]);
            }
        }
    }

    /**
     * Every call evaluates against the same book with the fixed trailing arguments 0, 10, 10.
     */
    private Object eval(BaseFunction f, Object... args) {
        return f.evaluate(book, args, 0, 10, 10);
    }

    private void check(double expected, BaseFunction f, Object... args) {
        Object r = eval(f, args);
        // The result is cast to Double, so an error result fails with a ClassCastException rather
        // than with the assertion message.
        assertEquals(String.valueOf(r), expected, ((Double) r).doubleValue(), 1e-6);
    }

    /** A formula cell at (row, col) of the first sheet. */
    private void formula(int row, int col, String text) {
        // Parses the text into tokens and stores a CellFormula in that cell, so a criterion can be
        // computed for each record.
        byte[] tokens = book.getFormulaManager().getParser().parse(text, false);
        book.getSheet(0).setCellValue(row, col, new CellFormula(book, 0, tokens, row, col));
    }

    @Test
    public void daverage() {
        // The Apple yields 14 and 10 average 12. No record is Kiwi, so there is nothing to average
        // and the result is error 1.
        check(12, new DAVERAGE(), DB, "Yield", APPLE);
        assertEquals(new ErrorValue((byte) 1), eval(new DAVERAGE(), DB, "Yield", KIWI));
    }

    @Test
    public void dcount() {
        // DCOUNT counts only numbers: the Apple heights 18 and 14 give 2, and the Tree texts give
        // 0.
        check(2, new DCOUNT(), DB, "Height", APPLE);
        check(0, new DCOUNT(), DB, "Tree", APPLE);
    }

    @Test
    public void dcounta() {
        // Height > 12 matches Apple 18, Cherry 13 and Apple 14; Pear's 12 is not above 12.
        check(3, new DCOUNTA(), DB, "Tree", TALL);
    }

    @Test
    public void dget() {
        // Only Pear matches, so its yield of 10 comes back.
        check(10, new DGET(), DB, "Yield", PEAR);
    }

    @Test
    public void dgetMatchingNoneOrTwo() {
        // No match gives error 2, and two Apple matches give error 5.
        assertEquals(new ErrorValue((byte) 2), eval(new DGET(), DB, "Yield", KIWI));
        assertEquals(new ErrorValue((byte) 5), eval(new DGET(), DB, "Yield", APPLE));
    }

    @Test
    public void dmax() {
        // The tall records have yields 14, 9 and 10.
        check(14, new DMAX(), DB, "Yield", TALL);
    }

    @Test
    public void dmin() {
        // Field numbers count from 1, so 2.0 is Height, and the Apple heights 18 and 14 give 14. A
        // logical value as the field is error 2.
        check(14, new DMIN(), DB, 2.0, APPLE);
        assertEquals(new ErrorValue((byte) 2), eval(new DMIN(), DB, Boolean.TRUE, APPLE));
    }

    @Test
    public void dproduct() {
        // 14 × 10 for the two Apple records.
        check(140, new DPRODUCT(), DB, "Yield", APPLE);
        assertEquals(new ErrorValue((byte) 2), eval(new DPRODUCT(), DB, Boolean.TRUE, APPLE));
    }

    @Test
    public void dstdev() {
        // Yields 14, 9 and 10 have mean 11 and squared deviations 9, 4 and 1, which sum to 14; the
        // sample variance is 14 / 2 = 7.
        check(Math.sqrt(7), new DSTDEV(), DB, "Yield", TALL);
        assertEquals(new ErrorValue((byte) 2), eval(new DSTDEV(), DB, Boolean.TRUE, TALL));
    }

    @Test
    public void dstdevp() {
        // The population form divides the same 14 by 3.
        check(Math.sqrt(14.0 / 3), new DSTDEVP(), DB, "Yield", TALL);
        assertEquals(new ErrorValue((byte) 2), eval(new DSTDEVP(), DB, Boolean.TRUE, TALL));
    }

    @Test
    public void dsum() {
        // Field 3 is Yield, so the tall records give 14 + 9 + 10. The label "YIELD" and the header
        // "tree" match regardless of case, and the Apple and Pear rows are ORed: 14 + 10 + 10 =
        // 34.
        check(33, new DSUM(), DB, 3.0, TALL);
        check(34, new DSUM(), DB, "YIELD", APPLE_OR_PEAR);
        assertEquals(new ErrorValue((byte) 2), eval(new DSUM(), DB, Boolean.TRUE, APPLE));
    }

    @Test
    public void dvar() {
        // The Apple yields 14 and 10 each deviate by 2 from 12, so the squares sum to 8 over one
        // degree of freedom.
        check(8, new DVAR(), DB, "Yield", APPLE);
        assertEquals(new ErrorValue((byte) 2), eval(new DVAR(), DB, Boolean.TRUE, APPLE));
    }

    @Test
    public void dvarp() {
        // The same squared deviations, 14, divided by the three records.
        check(14.0 / 3, new DVARP(), DB, "Yield", TALL);
        assertEquals(new ErrorValue((byte) 2), eval(new DVARP(), DB, Boolean.TRUE, TALL));
    }

    @Test
    public void unknownFieldLabelIsValueError() {
        // No header is named Nope, so the result is error 2.
        assertEquals(new ErrorValue((byte) 2), eval(new DSUM(), DB, "Nope", APPLE));
    }

    /**
     * Text criteria: wildcards, a text that finds the values it begins, and comparisons that ignore
     * case and order text alphabetically, also a text that looks like a cell reference.
     */
    @Test
    public void textCriteria() {
        // "?HERR*" matches only Cherry, with case ignored.
        book.setCellValue(0, 1, 4, "?HERR*");
        check(1, new DCOUNTA(), DB, "Tree", APPLE);
        // "ap" finds both Apple records because they begin with it.
        book.setCellValue(0, 1, 4, "ap");
        check(2, new DCOUNTA(), DB, "Tree", APPLE);
        // Not equal to "apple", with case ignored, leaves Pear and Cherry.
        book.setCellValue(0, 1, 4, "<>apple");
        check(2, new DCOUNTA(), DB, "Tree", APPLE);
        // Apple, Apple and Cherry sort before D; Pear does not.
        book.setCellValue(0, 1, 4, "<D");
        check(3, new DCOUNTA(), DB, "Tree", APPLE);
        // "C5" is compared as text, not read as a reference: "cherry" sorts above "c5" because '5'
        // comes before 'h', so only the two Apples count.
        book.setCellValue(0, 1, 4, "<C5");
        check(2, new DCOUNTA(), DB, "Tree", APPLE);
    }

    @Test
    public void computedCriterionUnderEmptyHeader() {
        // J2 holds a formula under the empty J1. C2 is the first record's Yield and moves with
        // each record, so Yield > 9 keeps the yields 14, 10 and 10, whose heights sum to 18 + 12 +
        // 14 = 44.
        formula(1, 9, "=C2>9");
        check(44, new DSUM(), DB, "Height", new CellArea(0, 9, 1, 9));
    }

    /** The cell after a computed criterion is read from its own column. */
    @Test
    public void cellAfterComputedCriterionKeepsItsColumn() {
        // Height > 15 from J2 and Yield = 14 from K1:K2 must both hold, and only the first Apple
        // meets both.
        formula(1, 9, "=B2>15");
        book.setCellValue(0, 0, 10, "Yield");
        book.setCellValue(0, 1, 10, 14.0);
        check(1, new DCOUNT(), DB, "Yield", new CellArea(0, 9, 1, 10));
    }

    /** A blank or text value among the matched records is skipped, by field number too. */
    @Test
    public void fieldNumberSkipsBlankAndText() {
        // The last Apple's yield becomes text, then empty; either way only the 14 is summed.
        book.setCellValue(0, 4, 2, "n/a");
        check(14, new DSUM(), DB, 3.0, APPLE);
        book.setCellValue(0, 4, 2, null);
        check(14, new DSUM(), DB, 3.0, APPLE);
    }

    /** An omitted field counts the matching records. */
    @Test
    public void omittedFieldCountsRecords() {
        // A BlankValue field counts the three tall records for both DCOUNT and DCOUNTA.
        check(3, new DCOUNT(), DB, new BlankValue(), TALL);
        check(3, new DCOUNTA(), DB, new BlankValue(), TALL);
    }

    /** A TRUE computed criterion or a number under an empty header is ANDed with the rest of its row. */
    @Test
    public void criteriaOfOneRowAreAnded() {
        // Height > 12 together with Tree = Apple keeps both Apples, whose yields give 14 + 10.
        formula(1, 9, "=B2>12");
        book.setCellValue(0, 0, 10, "Tree");
        book.setCellValue(0, 1, 10, "Apple");
        check(24, new DSUM(), DB, "Yield", new CellArea(0, 9, 1, 10));
        // A plain number in place of the formula under the empty header leaves the sum at 24.
        book.setCellValue(0, 1, 9, 5.0);
        check(24, new DSUM(), DB, "Yield", new CellArea(0, 9, 1, 10));
    }

    /** The table A11:C16 {Item, Qty, Price; Apple, 10, 0.5; Applesauce, 4, 2.25; Banana, 12, empty; Apricot, n/a, 1.2; Apple, 6, 0.55}. */
    private CellArea fruit() {
        // Fills rows 10 to 15. Banana's price is empty and Apricot's Qty is text.
        Object[][] table = {{"Item", "Qty", "Price"}, {"Apple", 10.0, 0.5}, {"Applesauce", 4.0, 2.25},
            {"Banana", 12.0, null}, {"Apricot", "n/a", 1.2}, {"Apple", 6.0, 0.55}};
        for (int r = 0; r < table.length; r++) {
            for (int c = 0; c < 3; c++) {
                book.setCellValue(0, 10 + r, c, table[r][c]);
            }
        }
        return new CellArea(10, 0, 15, 2);
    }

    /** The criteria range E11:E12 {label; criterion}. */
    private CellArea criterion(String label, String criterion) {
        // Each call overwrites E11:E12, so the criterion from an earlier call is lost.
        book.setCellValue(0, 10, 4, label);
        book.setCellValue(0, 11, 4, criterion);
        return new CellArea(10, 4, 11, 4);
    }

    /** A text criterion written with "=" matches the whole text; a bare one finds the values it begins. */
    @Test
    public void equalsTextCriterionMatchesWholeText() {
        CellArea db = fruit();
        // "=Apple" matches only the two Apples, giving Qty 10 + 6 = 16 and product 60. The bare
        // "Apple" also takes Applesauce's 4, giving 20.
        check(16, new DSUM(), db, "Qty", criterion("Item", "=Apple"));
        check(60, new DPRODUCT(), db, "Qty", criterion("Item", "=Apple"));
        check(20, new DSUM(), db, "Qty", criterion("Item", "Apple"));
    }

    /** A number criterion never matches a text cell, nor a text one a number cell, but with "<>". */
    @Test
    public void numberAndTextMatchOnlyWhenUnequal() {
        CellArea db = fruit();
        // Qty > 5 keeps Apple 10, Banana 12 and Apple 6, but not Apricot's text. Their prices give
        // 0.5 + 0.55 = 1.05, and Banana's empty price is neither summed nor counted by DCOUNT or
        // DCOUNTA.
        check(1.05, new DSUM(), db, "Price", criterion("Qty", ">5"));
        check(2, new DCOUNT(), db, "Price", criterion("Qty", ">5"));
        check(2, new DCOUNTA(), db, "Price", criterion("Qty", ">5"));
        // "<>10" keeps Applesauce, Banana, Apricot (whose Qty is text) and the second Apple.
        check(4, new DCOUNTA(), db, "Item", criterion("Qty", "<>10"));
        // G11:G15 holds a header over mixed values. "<D" matches only Apple: Zed sorts after D,
        // and the numbers never match a text comparison.
        Object[] names = {"Name", "Apple", "Zed", 10.0, 3.0};
        for (int r = 0; r < names.length; r++) {
            book.setCellValue(0, 10 + r, 6, names[r]);
        }
        check(1, new DCOUNTA(), new CellArea(10, 6, 14, 6), "Name", criterion("Name", "<D"));
    }
}
