/*
 * Checks the math and trigonometry functions by calling each one from J10 of the first sheet with
 * numbers, text, errors, arrays and references. Helpers write grids of values into the sheet and
 * return their area, so range arguments read real cells, including formula cells whose results
 * must be used in place of the formulas. Numeric results must be Doubles within 1e-8, errors are
 * matched by byte code, and matrix results are read as double[][].
 */
package com.tf.calc.doc.func.standard.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.func.BaseFunction;

public class MathFunctionsTest {

    /**
     * Each test gets a new book, and every helper writes to and reads from sheet 0.
     */
    private final CalcBook book = new CalcBook();

    /** Runs a function from the cell J10 of the first sheet. */
    private Object eval(BaseFunction f, Object... args) {
        return f.evaluate(book, args, 0, 9, 9);
    }

    /**
     * The result must be a Double before the comparison within 1e-8, so an error value fails with
     * its text in the message.
     */
    private void assertNum(double expected, BaseFunction f, Object... args) {
        Object r = eval(f, args);
        assertTrue(f.getClass().getSimpleName() + " gave " + r, r instanceof Double);
        assertEquals(expected, (Double) r, 1e-8);
    }

    private void assertError(int code, BaseFunction f, Object... args) {
        assertEquals(new ErrorValue((byte) code), eval(f, args));
    }

    /** Puts the rows of values into the sheet from (row, col) and returns their area. */
    private CellArea cells(int row, int col, Object[][] values) {
        // Each row is written left to right from (row, col); the width of the area comes from the
        // first row, so all rows must have the same length and must not be empty.
        for (int r = 0; r < values.length; r++) {
            for (int c = 0; c < values[r].length; c++) {
                book.setCellValue(0, row + r, col + c, values[r][c]);
            }
        }
        return new CellArea(row, col, row + values.length - 1, col + values[0].length - 1);
    }

    @Test
    public void trigonometry() {
        // ACOS(-0.5) is 2π/3, and values outside [-1, 1] give code 5 for both ACOS and ASIN.
        assertNum(2.094395102, new ACOS(), -0.5);
        assertError(5, new ACOS(), 2.0);
        assertNum(-0.523598776, new ASIN(), -0.5);
        assertError(5, new ASIN(), 2.0);
        assertNum(0.785398163, new ATAN(), 1.0);
        // ATAN2(-1, -1) is -3π/4, and 0 for both arguments gives code 1.
        assertNum(-2.35619449, new ATAN2(), -1.0, -1.0);
        assertError(1, new ATAN2(), 0.0, 0.0);
        assertNum(0.500171075, new COS(), 1.047);
        assertNum(1, new SIN(), Math.PI / 2);
        assertNum(0.99920399, new TAN(), 0.785);
        // SIN and TAN of -134217728 give code 5 rather than a number.
        assertError(5, new SIN(), -134217728.0);
        assertError(5, new TAN(), -134217728.0);
        assertNum(180, new DEGREES(), Math.PI);
        assertNum(4.71238898, new RADIANS(), 270.0);
        assertNum(Math.PI, new PI());
    }

    @Test
    public void hyperbolic() {
        // ACOSH below 1 and ATANH at 1 give code 5.
        assertNum(2.993222846, new ACOSH(), 10.0);
        assertError(5, new ACOSH(), 0.5);
        assertNum(2.99822295, new ASINH(), 10.0);
        assertNum(-0.100335348, new ATANH(), -0.1);
        assertError(5, new ATANH(), 1.0);
        assertNum(27.30823284, new COSH(), 4.0);
        assertNum(1.175201194, new SINH(), 1.0);
        assertNum(-0.96402758, new TANH(), -2.0);
    }

    /** asinh is odd, so large negative input keeps its precision and gives no error. */
    @Test
    public void asinhOfNegativeNumbers() {
        assertNum(-1.647231146, new ASINH(), -2.5);
        // For large x, asinh(x) is about ln(2x), so -1E8 gives -ln(2E8) ≈ -19.1138; ln(x + sqrt(x²
        // + 1)) taken directly at -1E8 would need ln of a value that is nearly 0.
        assertNum(-19.11382792, new ASINH(), -1E8);
    }

    @Test
    public void textWhereANumberIsWantedIsValueError() {
        // Text that is not a number gives code 2 for every one-argument function in the list.
        BaseFunction[] oneArg = {new ACOS(), new COS(), new COSH(), new EVEN(), new INT(), new ODD(), new SIGN(),
            new SINH(), new TAN(), new TANH(), new DEGREES(), new RADIANS(), new ASINH(), new ATAN()};
        for (BaseFunction f : oneArg) {
            assertError(2, f, "a");
        }
        assertError(2, new ROUNDDOWN(), "a", 1.0);
        assertError(2, new ROUNDUP(), "a", 1.0);
        // Numeric text and TRUE are converted: "0.5" reads as 0.5 and TRUE as 1.
        assertNum(Math.acos(0.5), new ACOS(), "0.5");
        assertNum(1, new SIGN(), Boolean.TRUE);
    }

    @Test
    public void anErrorArgumentPassesItsCode() {
        assertError(1, new SIN(), new ErrorValue((byte) 1));
        assertError(6, new SUMPRODUCT(), new ErrorValue((byte) 6));
    }

    @Test
    public void rounding() {
        // CEILING rounds away from zero in multiples of the step, so -2.5 with step -2 gives -4; a
        // positive number with a negative step gives code 5.
        assertNum(3, new CEILING(), 2.5, 1.0);
        assertNum(-4, new CEILING(), -2.5, -2.0);
        assertError(5, new CEILING(), 2.5, -2.0);
        // EVEN and ODD round away from zero, and ODD(0) is 1.
        assertNum(2, new EVEN(), 1.5);
        assertNum(-2, new EVEN(), -1.0);
        assertNum(3, new ODD(), 1.5);
        assertNum(-3, new ODD(), -2.0);
        assertNum(1, new ODD(), 0.0);
        // INT rounds down, so -8.9 becomes -9.
        assertNum(8, new INT(), 8.9);
        assertNum(-9, new INT(), -8.9);
        // ROUNDDOWN goes toward zero and ROUNDUP away from it at the given digit; -2 digits works
        // in hundreds, so 31415.9 becomes 31400 or 31500.
        assertNum(3.141, new ROUNDDOWN(), 3.14159, 3.0);
        assertNum(31400, new ROUNDDOWN(), 31415.92654, -2.0);
        assertNum(-3.1, new ROUNDDOWN(), -3.14159, 1.0);
        assertNum(3.142, new ROUNDUP(), 3.14159, 3.0);
        assertNum(31500, new ROUNDUP(), 31415.92654, -2.0);
        assertNum(-3.2, new ROUNDUP(), -3.14159, 1.0);
        assertNum(-1, new SIGN(), -0.00001);
        assertNum(0, new SIGN(), 0.0);
    }

    /** Rounding works on the decimal digits as written, free of binary error. */
    @Test
    public void roundingAtTheDecimalDigit() {
        // In doubles, 0.29 * 100 is 28.999999999999996 and 1.1 * 100 is 110.00000000000001, so a
        // floor or ceiling on the binary product would give 0.28 and 1.11.
        assertNum(0.29, new ROUNDDOWN(), 0.29, 2.0);
        assertNum(1.1, new ROUNDUP(), 1.1, 2.0);
        assertNum(0.07, new CEILING(), 0.07, 0.01);
        assertNum(1.11, new CEILING(), 1.11, 0.01);
        assertNum(1.5, new CEILING(), 1.5, 0.1);
    }

    @Test
    public void factorialsCombinationsAndLogarithms() {
        // The second check requires exactly the Double 120.0; FACT truncates 1.9 to 1, and a
        // negative number gives code 5.
        assertNum(120, new FACT(), 5.0);
        assertEquals(120.0, eval(new FACT(), 5.0));
        assertNum(1, new FACT(), 1.9);
        assertError(5, new FACT(), -1.0);
        // COMBIN(8, 2) is 8·7/2 = 28, and choosing 3 from 2 gives code 5.
        assertNum(28, new COMBIN(), 8.0, 2.0);
        assertError(5, new COMBIN(), 2.0, 3.0);
        // LOG uses base 10 by default; base 1 divides by ln 1 = 0 and gives code 1, and 0 gives
        // code 5.
        assertNum(1, new LOG(), 10.0);
        assertNum(3, new LOG(), 8.0, 2.0);
        assertError(5, new LOG(), 0.0);
        assertError(1, new LOG(), 10.0, 1.0);
    }

    @Test
    public void roman() {
        // Forms 0 to 4 write 499 more and more briefly, from CDXCIX to ID; FALSE acts as form 4,
        // and with no form 2013 becomes MMXIII.
        assertEquals("CDXCIX", eval(new ROMAN(), 499.0, 0.0));
        assertEquals("LDVLIV", eval(new ROMAN(), 499.0, 1.0));
        assertEquals("XDIX", eval(new ROMAN(), 499.0, 2.0));
        assertEquals("VDIV", eval(new ROMAN(), 499.0, 3.0));
        assertEquals("ID", eval(new ROMAN(), 499.0, 4.0));
        assertEquals("ID", eval(new ROMAN(), 499.0, Boolean.FALSE));
        assertEquals("MMXIII", eval(new ROMAN(), 2013.0));
        // Negative numbers, 4000 and form 5 give code 2.
        assertError(2, new ROMAN(), -1.0);
        assertError(2, new ROMAN(), 4000.0);
        assertError(2, new ROMAN(), 10.0, 5.0);
    }

    @Test
    public void matrices() {
        CellArea a = cells(0, 0, new Object[][] {{3.0, 6.0}, {1.0, 1.0}});
        // The determinant is 3·1 − 6·1 = −3.
        assertNum(-3, new MDETERM(), a);
        assertNum(88, new MDETERM(), (Object) new Object[][] {{1.0, 3.0, 8.0, 5.0}, {1.0, 3.0, 6.0, 1.0},
            {1.0, 1.0, 1.0, 0.0}, {7.0, 3.0, 10.0, 2.0}});
        // A matrix that is not square, or that holds text, gives code 2.
        assertError(2, new MDETERM(), (Object) new Object[][] {{1.0, 2.0, 3.0}, {4.0, 5.0, 6.0}});
        assertError(2, new MDETERM(), (Object) new Object[][] {{1.0, "x"}, {1.0, 1.0}});

        // The determinant is 4·0 − (−1)·2 = 2, so the inverse is [[0, 1], [−2, 4]] divided by 2.
        double[][] inv = (double[][]) eval(new MINVERSE(), (Object) new Object[][] {{4.0, -1.0}, {2.0, 0.0}});
        assertArrayEquals(new double[] {0, 0.5}, inv[0], 1e-12);
        assertArrayEquals(new double[] {-1, 2}, inv[1], 1e-12);
        // The determinant is 1·4 − 2·2 = 0, so there is no inverse and the result is code 5.
        assertError(5, new MINVERSE(), (Object) new Object[][] {{1.0, 2.0}, {2.0, 4.0}});

        CellArea b = cells(5, 0, new Object[][] {{2.0, 0.0}, {0.0, 2.0}});
        // The first matrix sits in D1:E2, and multiplying by twice the identity doubles each
        // entry: [[1, 3], [7, 2]] becomes [[2, 6], [14, 4]].
        double[][] prod = (double[][]) eval(new MMULT(), cells(0, 3, new Object[][] {{1.0, 3.0}, {7.0, 2.0}}), b);
        assertArrayEquals(new double[] {2, 6}, prod[0], 1e-12);
        assertArrayEquals(new double[] {14, 4}, prod[1], 1e-12);
        // A 1×2 matrix times a 1×2 matrix pairs 2 columns with 1 row, so the result is code 2.
        assertError(2, new MMULT(), (Object) new Object[][] {{1.0, 2.0}}, (Object) new Object[][] {{3.0, 4.0}});
    }

    @Test
    public void productAndSumOfSquaresSkipTextInRanges() {
        // A1:A5 holds 5, text, an empty cell, 15 and TRUE, and only the numbers count from a
        // range: 5·15·30 = 2250 and 5² + 15² = 250.
        CellArea r = cells(0, 0, new Object[][] {{5.0}, {"x"}, {null}, {15.0}, {Boolean.TRUE}});
        assertNum(2250, new PRODUCT(), r, 30.0);
        // Text given directly as an argument gives code 2, unlike text inside a range.
        assertError(2, new PRODUCT(), "abc");
        assertNum(250, new SUMSQ(), r);
        assertNum(14, new SUMSQ(), 1.0, 2.0, 3.0);
        assertError(2, new SUMSQ(), "a");
    }

    @Test
    public void formulaCellsAreReadAsTheirResults() {
        // A3 holds =3 and A4 holds =Z40, an empty cell read as 0, so SUMSQ is 1 + 4 + 9 + 0 = 14
        // and PRODUCT is 0.
        CellArea r = cells(0, 0, new Object[][] {{1.0}, {2.0}, {formula(2, 0, "=3")}, {formula(3, 0, "=Z40")}});
        assertNum(14, new SUMSQ(), r);
        assertNum(0, new PRODUCT(), r);
        // A one-cell reference to A3 passes its result, 3, to SIN.
        assertNum(Math.sin(3), new SIN(), new CellArea(2, 0, 2, 0));
    }

    /** A formula cell standing in (row, col) of the first sheet. */
    private CellFormula formula(int row, int col, String text) {
        // Parses the text with the book's own parser and places the formula at (row, col) of sheet
        // 0, which must match the cell that cells writes it to.
        return new CellFormula(book, 0, book.getFormulaManager().getParser().parse(text, false), row, col);
    }

    @Test
    public void sumproduct() {
        // The sum is 3·2 + 4·7 + 8·6 + 6·7 + 1·5 + 9·3 = 6 + 28 + 48 + 42 + 5 + 27 = 156.
        CellArea a = cells(0, 0, new Object[][] {{3.0, 4.0}, {8.0, 6.0}, {1.0, 9.0}});
        CellArea b = cells(0, 2, new Object[][] {{2.0, 7.0}, {6.0, 7.0}, {5.0, 3.0}});
        assertNum(156, new SUMPRODUCT(), a, b);
        // The text in the middle counts as 0, giving 1·4 + 0·5 + 3·5 = 19; arrays of different
        // sizes give code 2.
        CellArea c = cells(5, 0, new Object[][] {{1.0, "t", 3.0}});
        assertNum(19, new SUMPRODUCT(), c, (Object) new Object[][] {{4.0, 5.0, 5.0}});
        assertError(2, new SUMPRODUCT(), (Object) new Object[][] {{1.0, 2.0}}, (Object) new Object[][] {{1.0, 2.0, 3.0}});
    }

    @Test
    public void sumsOfPairedSquares() {
        // Σx² = 233 and Σy² = 288, so the difference is −55 and the sum 521, and Σ(x − y)² = 16 +
        // 4 + 4 + 36 + 9 + 9 + 1 = 79.
        CellArea x = cells(0, 0, new Object[][] {{2.0}, {3.0}, {9.0}, {1.0}, {8.0}, {7.0}, {5.0}});
        CellArea y = cells(0, 1, new Object[][] {{6.0}, {5.0}, {11.0}, {7.0}, {5.0}, {4.0}, {4.0}});
        assertNum(-55, new SUMX2MY2(), x, y);
        assertNum(521, new SUMX2PY2(), x, y);
        assertNum(79, new SUMXMY2(), x, y);
        Object[][] two = {{1.0, 2.0}}, three = {{1.0, 2.0, 3.0}};
        // Unequal lengths give code 6 here, where SUMPRODUCT gives code 2.
        assertError(6, new SUMX2MY2(), two, three);
        assertError(6, new SUMX2PY2(), two, three);
        assertError(6, new SUMXMY2(), two, three);
        // a pair with text on one side is skipped
        assertNum(4 - 1, new SUMX2MY2(), (Object) new Object[][] {{2.0, 3.0}}, (Object) new Object[][] {{1.0, "t"}});
    }

    @Test
    public void rand() {
        // Each of twenty draws must fall in [0, 1).
        for (int i = 0; i < 20; i++) {
            double d = (Double) eval(new RAND());
            assertTrue(d >= 0 && d < 1);
        }
        assertTrue(new RAND().isVolatile());
    }

    @Test
    public void aOneCellReferenceAndAnImplicitIntersection() {
        book.setCellValue(0, 9, 0, 0.5);
        // A4 holds a valid input, so the error for A1:A5 below comes from missing the calling row
        // and not from an empty cell.
        book.setCellValue(0, 3, 0, 1.0);
        assertNum(Math.acos(0.5), new ACOS(), new CellArea(9, 0, 9, 0));
        // A1:A20 read from row 10 gives A10
        assertNum(Math.acos(0.5), new ACOS(), new CellArea(0, 0, 19, 0));
        // a range that does not cross the calling row, or a block, is #VALUE!
        assertError(2, new ACOS(), new CellArea(0, 0, 4, 0));
        assertError(2, new ACOS(), new CellArea(0, 0, 19, 1));
    }
}
