/*
 * Tests the statistical spreadsheet functions by calling each function's evaluate directly on a
 * fresh CalcBook. Helpers write argument data into the book and return the CellArea that covers
 * it: col, num and block use new columns from row 0, and row uses a new row from column 0. run and
 * is compare a scalar result with a relative tolerance, err compares an error code, and cells
 * reads one row or column of an array result. The later tests use eval and check instead, which
 * turn Integer arguments into Double and use an absolute tolerance.
 */
package com.tf.calc.doc.func.standard.statistical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * Statistical functions AVEDEV to ZTEST through the public entry, on a CalcBook holding
 * the ranges; expected values are the documented spreadsheet results.
 */
public class StatisticalFunctionsTest {

    /**
     * Scaled in is and cells by max(1, |expected|), so an expected 0.5 allows 1e-6 and an expected
     * 8852.88 allows about 0.00885.
     */
    private static final double EPS = 1e-6;
    private static final Boolean T = Boolean.TRUE;
    private static final Boolean F = Boolean.FALSE;
    /**
     * DIV0, NUM and NA hold error codes 1, 5 and 6 for the eval-style tests; err takes the bare
     * code instead.
     */
    private static final ErrorValue DIV0 = new ErrorValue((byte) 1);
    private static final ErrorValue NUM = new ErrorValue((byte) 5);
    private static final ErrorValue NA = new ErrorValue((byte) 6);

    /**
     * JUnit 4 builds a new instance for every test method, so each test starts with an empty book
     * and both counters at 0.
     */
    private final CalcBook book = new CalcBook();
    private int nextCol;
    private int nextRow;

    /** The values in a fresh column from row 0. */
    private CellArea col(Object... values) {
        // Post-increment gives the first call column 0, the next column 1, and so on, so two
        // ranges never share a column.
        int c = nextCol++;
        for (int i = 0; i < values.length; i++) {
            book.setCellValue(0, i, c, values[i]);
        }
        // Rows 0 to n-1 of column c; with no values the last row is -1.
        return new CellArea(0, c, values.length - 1, c);
    }

    private CellArea num(double... values) {
        // Boxes each double so col can store it as a Double cell value.
        Object[] v = new Object[values.length];
        for (int i = 0; i < v.length; i++) {
            v[i] = Double.valueOf(values[i]);
        }
        return col(v);
    }

    /** A block of rows × cols numbers in fresh columns, row by row. */
    private CellArea block(int cols, double... values) {
        // Reserves cols columns up front, so a later col or block call starts after the whole
        // block.
        int c = nextCol;
        nextCol += cols;
        for (int i = 0; i < values.length; i++) {
            // Value i goes to row i / cols and column c + i % cols; with cols = 2, index 3 lands
            // in row 1, column c+1.
            book.setCellValue(0, i / cols, c + i % cols, Double.valueOf(values[i]));
        }
        // The height is values.length / cols, so callers pass a whole number of rows.
        return new CellArea(0, c, values.length / cols - 1, c + cols - 1);
    }

    /**
     * Differs from eval only in the last two numbers passed to evaluate and in leaving Integer
     * arguments unconverted.
     */
    private Object run(BaseFunction f, Object... args) {
        return f.evaluate(book, args, 0, 100, 100);
    }

    private void is(double expected, BaseFunction f, Object... args) {
        Object r = run(f, args);
        // The message shows the actual result when it is not a Double, for example an ErrorValue.
        assertTrue(String.valueOf(r), r instanceof Double);
        assertEquals(expected, ((Double) r).doubleValue(), EPS * Math.max(1, Math.abs(expected)));
    }

    private void err(int code, BaseFunction f, Object... args) {
        // ErrorValue equality is relied on here, so the returned error must compare equal to a new
        // one built from the code.
        assertEquals(new ErrorValue((byte) code), run(f, args));
    }

    /** The first row of an array result, or its only column. */
    private static void cells(Object result, double... expected) {
        double[] got = new double[expected.length];
        for (int i = 0; i < expected.length; i++) {
            // A double[][] with one row is read along that row; any other height is read down
            // column 0, so a 4x1 result gives m[0][0] to m[3][0].
            if (result instanceof double[][]) {
                double[][] m = (double[][]) result;
                got[i] = m.length == 1 ? m[0][i] : m[i][0];
            } else {
                assertTrue(String.valueOf(result), result instanceof Object[][]);
                // An Object[][] is always read along row 0, which for LINEST and LOGEST stats
                // holds the coefficients.
                got[i] = ((Number) ((Object[][]) result)[0][i]).doubleValue();
            }
        }
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], got[i], EPS * Math.max(1, Math.abs(expected[i])));
        }
    }

    /** A one-row range on Sheet1 holding the values. */
    private CellArea row(Object... values) {
        int r = nextRow++;
        for (int c = 0; c < values.length; c++) {
            // Integer values become Double before storing, so row(1, 2) holds the numbers 1.0 and
            // 2.0; null, text and Boolean are stored as given.
            book.setCellValue(0, r, c, values[c] instanceof Integer ? Double.valueOf((Integer) values[c]) : values[c]);
        }
        // For an empty call, max(..., 1) still gives a one-cell area at column 0, covering an
        // empty cell.
        return new CellArea(r, 0, r, Math.max(values.length, 1) - 1);
    }

    private Object eval(BaseFunction f, Object... args) {
        for (int i = 0; i < args.length; i++) {
            // Rewrites the varargs array in place; Boolean arguments such as true stay Boolean.
            if (args[i] instanceof Integer) {
                args[i] = Double.valueOf((Integer) args[i]);
            }
        }
        return f.evaluate(book, args, 0, 500, 500);
    }

    private void check(double expected, Object actual) {
        // The tolerance is absolute, unlike is, and a non-Number result fails with a
        // ClassCastException.
        assertEquals(expected, ((Number) actual).doubleValue(), 1e-6);
    }

    @Test
    public void avedevSkipsTextOfARange() {
        // Text in the range is skipped: 4,5,6,7,5,4,3 have mean 34/7 and absolute deviations
        // summing to 50/7, so 50/49 = 1.020408.
        is(1.020408163, new AVEDEV(), num(4, 5, 6, 7), col("x", 5.0, 4.0, 3.0));
        // A range holding only text leaves no numbers and gives code 5, while text passed directly
        // gives code 2.
        err(5, new AVEDEV(), col("a", "b"));
        err(2, new AVEDEV(), "abc");
    }

    @Test
    public void averageaCountsTextAsZeroAndTrueAsOne() {
        // (10 + 7 + 9 + 2 + 1 + 0) / 6 = 29/6, with TRUE counted as 1 and the text as 0.
        is(29.0 / 6, new AVERAGEA(), col(10.0, 7.0, 9.0, 2.0, T, "x"));
        is(5.8, new AVERAGEA(), 10.0, 7.0, 9.0, 2.0, T);
        err(2, new AVERAGEA(), "abc");
        // Rows 50 to 52 of column 0 hold nothing in this book, so no values are counted and the
        // result is code 1.
        err(1, new AVERAGEA(), new CellArea(50, 0, 52, 0));
        // An error cell in the range is returned as the result.
        err(6, new AVERAGEA(), col(1.0, new ErrorValue((byte) 6)));
    }

    @Test
    public void betadistAndBetainv() {
        is(0.685470581, new BETADIST(), 2.0, 8.0, 10.0, 1.0, 3.0);
        is(2, new BETAINV(), 0.685470581, 8.0, 10.0, 1.0, 3.0);
        // Bounds given as the text "1" and "3" are converted and give the same result as the
        // numbers.
        is(2, new BETAINV(), 0.685470581, 8.0, 10.0, "1", "3");
        err(5, new BETADIST(), 0.5, 0.0, 2.0);
        // x = 4 lies outside the bounds 1 to 3.
        err(5, new BETADIST(), 4.0, 8.0, 10.0, 1.0, 3.0);
        err(5, new BETAINV(), 1.5, 8.0, 10.0);
    }

    @Test
    public void binomdist() {
        // C(10,6) / 2^10 = 210/1024 = 0.205078125.
        is(0.205078125, new BINOMDIST(), 6.0, 10.0, 0.5, F);
        // P(X <= 1) for three tosses is (1 + 3) / 8 = 0.5.
        is(0.5, new BINOMDIST(), 1.0, 3.0, 0.5, T);
        err(5, new BINOMDIST(), 11.0, 10.0, 0.5, F);
    }

    @Test
    public void chidistAndChiinv() {
        is(0.050001, new CHIDIST(), 18.307, 10.0);
        is(18.306973, new CHIINV(), 0.050001, 10.0);
        err(5, new CHIDIST(), -1.0, 2.0);
        err(5, new CHIINV(), 0.05, 0.0);
        err(2, new CHIINV(), "p", 2.0);
    }

    @Test
    public void chiinvTruncatesDegreesOfFreedom() {
        // With 2.5 truncated to 2 degrees of freedom, the expected value is the 0.05 point for 2
        // degrees of freedom.
        is(5.991465, new CHIINV(), 0.05, 2.5);
    }

    @Test
    public void chitest() {
        // Each block is 3 rows by 2 columns, and the two blocks are compared cell by cell.
        CellArea actual = block(2, 58, 35, 11, 25, 10, 23);
        CellArea expected = block(2, 45.35, 47.65, 17.56, 18.44, 16.09, 16.91);
        is(0.000308192, new CHITEST(), actual, expected);
        // Ranges of 2 and 3 values give code 6.
        err(6, new CHITEST(), num(1, 2), num(1, 2, 3));
    }

    @Test
    public void confidence() {
        is(0.692951912, new CONFIDENCE(), 0.05, 2.5, 50.0);
        err(5, new CONFIDENCE(), 0.0, 2.5, 50.0);
    }

    @Test
    public void confidenceTruncatesTheSampleSize() {
        // 50.6 is truncated to 50, so the result matches the test above.
        is(0.692951912, new CONFIDENCE(), 0.05, 2.5, 50.6);
    }

    @Test
    public void correlDropsPairsWithANonNumber() {
        // The "x" pair is dropped, leaving (3,9), (2,7), (4,12), (5,15) and (6,17), and 100 takes
        // no part.
        is(0.997054486, new CORREL(), col(3.0, 2.0, 4.0, "x", 5.0, 6.0), num(9, 7, 12, 100, 15, 17));
        // Constant x has no variance, so the result is code 1.
        err(1, new CORREL(), num(1, 1, 1), num(1, 2, 3));
        err(6, new CORREL(), num(1, 2, 3), num(1, 2));
    }

    @Test
    public void countblankCountsEmptyCellsAndEmptyTextAlsoOutsideTheUsedRange() {
        CellArea a = col(null, 6.0, "", 27.0);
        // Column 0 holds null, 6, empty text and 27, so 2 cells are blank; in the wider area, 2 of
        // the 24 cells are filled, leaving 22.
        is(2, new COUNTBLANK(), a);
        // Rows 0..5 of columns 0..3: rows 4-5 and columns 1-3 lie outside the cells in use.
        is(22, new COUNTBLANK(), new CellArea(0, 0, 5, 3));
        // A plain number instead of a range gives code 3.
        err(3, new COUNTBLANK(), 5.0);
    }

    @Test
    public void countblankCountsAFormulaGivingEmptyTextButNotOneGivingAnError() {
        // Z50 is row 49, column 25; its NA error is what the third formula returns.
        book.setCellValue(0, 49, 25, new ErrorValue((byte) 6));
        CellArea g = col(null, null, null);
        formula(0, g.getFirstColumn(), "=\"\"");
        formula(1, g.getFirstColumn(), "=\"x\"");
        formula(2, g.getFirstColumn(), "=Z50");
        // Only the ="" formula counts; ="x" gives text and =Z50 gives an error.
        is(1, new COUNTBLANK(), g);
    }

    /** Puts a formula cell into (row, col) of the first sheet. */
    private void formula(int row, int col, String text) {
        // Parses with the book's own parser, then wraps the tokens in a CellFormula anchored at
        // the same cell it is stored in.
        byte[] tokens = book.getFormulaManager().getParser().parse(text, false);
        book.setCellValue(0, row, col, new CellFormula(book, 0, tokens, row, col));
    }

    @Test
    public void covar() {
        // The means are 4 and 12, and the deviation products 3 + 10 + 0 + 3 + 10 = 26 over 5 pairs
        // give 5.2.
        is(5.2, new COVAR(), num(3, 2, 4, 5, 6), num(9, 7, 12, 15, 17));
        err(6, new COVAR(), num(1, 2), num(1, 2, 3));
    }

    @Test
    public void critbinom() {
        // The smallest k with P(X <= k) >= 0.75 for 6 trials at p = 0.5.
        is(4, new CRITBINOM(), 6.0, 0.5, 0.75);
        err(5, new CRITBINOM(), -1.0, 0.5, 0.75);
    }

    @Test
    public void devsq() {
        // Mean 42/7 = 6, and the squared deviations 4,1,4,1,25,4,9 sum to 48.
        is(48, new DEVSQ(), num(4, 5, 8, 7, 11, 4, 3));
        err(5, new DEVSQ(), col("a"));
    }

    @Test
    public void expondist() {
        // lambda*x = 2, so 1 - e^-2 = 0.8647; the density below is 10 * e^-2 = 1.3534.
        is(0.864664717, new EXPONDIST(), 0.2, 10.0, T);
        is(1.353352832, new EXPONDIST(), 0.2, 10.0, F);
        err(5, new EXPONDIST(), -1.0, 10.0, T);
    }

    @Test
    public void fdistAndFinv() {
        is(0.01, new FDIST(), 15.20686486, 6.0, 4.0);
        is(15.20686486, new FINV(), 0.01, 6.0, 4.0);
        err(5, new FDIST(), -1.0, 6.0, 4.0);
        err(5, new FINV(), -0.1, 6.0, 4.0);
    }

    @Test
    public void fisherAndFisherinv() {
        is(0.972955075, new FISHER(), 0.75);
        is(0.75, new FISHERINV(), 0.972955075);
        err(5, new FISHER(), 1.0);
        err(2, new FISHERINV(), "a");
    }

    @Test
    public void forecast() {
        is(10.607253, new FORECAST(), 30.0, num(6, 7, 9, 15, 21), num(20, 28, 31, 38, 40));
        err(1, new FORECAST(), 4.0, num(1, 2), num(3, 3));
        err(6, new FORECAST(), 4.0, num(1, 2), num(3, 4, 5));
    }

    @Test
    public void ftest() {
        is(0.648317847, new FTEST(), num(6, 7, 9, 15, 21), num(20, 28, 31, 38, 40));
        err(1, new FTEST(), num(1), num(1, 2));
    }

    @Test
    public void gammadistAndGammaln() {
        is(0.032639, new GAMMADIST(), 10.0, 9.0, 2.0, F);
        is(0.068094, new GAMMADIST(), 10.0, 9.0, 2.0, T);
        // With alpha 1 the density at 0 is 1/beta = 0.5.
        is(0.5, new GAMMADIST(), 0.0, 1.0, 2.0, F);
        // A large alpha and x near the mode, where direct powers and factorials would be very
        // large.
        is(0.028197728, new GAMMADIST(), 200.0, 200.0, 1.0, F);
        // ln(3!) = ln 6.
        is(1.791759469, new GAMMALN(), 4.0);
        err(5, new GAMMADIST(), -1.0, 9.0, 2.0, T);
        err(5, new GAMMALN(), 0.0);
    }

    @Test
    public void gammainvSearchesInsideItsBracket() {
        is(10.0000112, new GAMMAINV(), 0.068094, 9.0, 2.0);
        is(0.105360516, new GAMMAINV(), 0.1, 1.0, 1.0);
        err(5, new GAMMAINV(), 0.5, 0.0, 2.0);
        err(5, new GAMMAINV(), 1.5, 9.0, 2.0);
    }

    @Test
    public void geomeanAndHarmean() {
        CellArea data = num(4, 5, 8, 7, 11, 4, 3);
        is(5.476986969, new GEOMEAN(), data);
        is(5.028375962, new HARMEAN(), data);
        // A plain product would be 1e400, beyond the double range, so the expected finite 1e200
        // shows that overflow does not occur.
        is(1e200, new GEOMEAN(), 1e200, 1e200);
        err(5, new GEOMEAN(), 2.0, -1.0);
        err(5, new HARMEAN(), 1.0, 0.0);
    }

    @Test
    public void growth() {
        // y = 0.5 * 2^x fits the points exactly, so new x 5 gives 16.
        cells(run(new GROWTH(), num(1, 2, 4, 8), num(1, 2, 3, 4), num(5)), 16);
        err(5, new GROWTH(), num(1, -2, 4));
        err(2, new GROWTH(), col(1.0, "t", 4.0));
    }

    @Test
    public void growthFitsAFirstValueOfOne() {
        // With x taken as 1 to 4, the fitted values reproduce y.
        cells(run(new GROWTH(), num(1, 2, 4, 8)), 1, 2, 4, 8);
    }

    @Test
    public void growthTakesOmittedNewXsAsTheKnownXs() {
        // A BlankValue in place of new xs gives the fitted values at the known xs 2, 3 and 4.
        cells(run(new GROWTH(), num(2, 4, 8), num(2, 3, 4), new BlankValue(), T), 2, 4, 8);
    }

    @Test
    public void hypgeomdist() {
        // C(8,1) * C(12,3) / C(20,4) = 8 * 220 / 4845 = 0.363261.
        is(0.363261094, new HYPGEOMDIST(), 1.0, 4.0, 8.0, 20.0);
        // Five successes cannot come from a sample of 4.
        err(5, new HYPGEOMDIST(), 5.0, 4.0, 8.0, 20.0);
    }

    @Test
    public void intercept() {
        is(0.048387097, new INTERCEPT(), num(2, 3, 9, 1, 8), num(6, 5, 11, 7, 5));
        err(1, new INTERCEPT(), num(1, 2), num(3, 3));
    }

    @Test
    public void kurt() {
        is(-0.151799637, new KURT(), num(3, 4, 5, 2, 3, 4, 5, 6, 4, 7));
        // Three values are too few for a kurtosis, giving code 1.
        err(1, new KURT(), 1.0, 2.0, 3.0);
    }

    @Test
    public void large() {
        // 5 rows by 2 columns; sorted descending the values are 7,6,5,5,4,4,4,3,3,2, so the 3rd is
        // 5 and the 7th is 4.
        CellArea data = block(2, 3, 4, 5, 2, 3, 4, 5, 6, 4, 7);
        is(5, new LARGE(), data, 3.0);
        is(4, new LARGE(), data, 7.0);
        // k = 3 exceeds the 2 values.
        err(5, new LARGE(), num(1, 2), 3.0);
    }

    @Test
    public void linest() {
        // y = 2x + 1 exactly, so the first row is {2, 1}.
        cells(run(new LINEST(), num(1, 9, 5, 7), num(0, 4, 2, 3)), 2, 1);
        Object stats = run(new LINEST(), num(1, 3, 2, 5, 4), num(1, 2, 3, 4, 5), T, T);
        cells(stats, 0.8, 0.6);
        // Row 2 holds r^2 = 0.64, and row 3, column 1 holds the residual degrees of freedom 5 - 1
        // - 1 = 3.
        assertEquals(0.64, ((Double) ((Object[][]) stats)[2][0]).doubleValue(), EPS);
        assertEquals(3, ((Double) ((Object[][]) stats)[3][1]).doubleValue(), EPS);
        err(2, new LINEST(), "a", new BlankValue());
        // Known ys of 3 cells and known xs of 4 cells give code 3.
        err(3, new LINEST(), new Object[][] {{1.0, 2.0, 3.0}}, new Object[][] {{1.0, 2.0, 3.0, 4.0}});
        // Without a constant: se of m from sum(x^2) alone, the total sum of squares uncorrected.
        Object[][] noConst = (Object[][]) run(new LINEST(), num(2, 4, 7), num(1, 2, 3), F, T);
        // m = sum(xy)/sum(x^2) = 31/14 and SS_resid = 69 - 31^2/14 = 0.357143 on 2 degrees of
        // freedom, so se = sqrt(0.357143 / 2 / 14) = 0.11294.
        assertEquals(0.1129385, ((Double) noConst[1][0]).doubleValue(), EPS);
        // r^2 = SS_reg / sum(y^2) = 68.642857 / 69.
        assertEquals(0.9948240, ((Double) noConst[2][0]).doubleValue(), EPS);
        // F = 68.642857 / (0.357143 / 2).
        assertEquals(384.4, ((Double) noConst[3][0]).doubleValue(), EPS);
        assertEquals(68.642857, ((Double) noConst[4][0]).doubleValue(), EPS);
    }

    @Test
    public void linestFillsOmittedXsWithOneTwoThree() {
        // The (Object) cast passes the 2-D array as one argument rather than spreading it over the
        // varargs; x = 1,2,3 gives slope 1 and intercept 0.
        cells(run(new LINEST(), (Object) new Object[][] {{1.0, 2.0, 3.0}}), 1, 0);
        // x = 1,2,3 gives y = 2x + 1.
        cells(run(new LINEST(), num(3, 5, 7), new BlankValue()), 2, 1);
    }

    @Test
    public void linestSolvesWhenTheXsSumToZero() {
        // With mean x at 0 the intercept is the mean y, 3, and the slope is 8/10.
        cells(run(new LINEST(), num(1, 3, 2, 5, 4), num(-2, -1, 0, 1, 2)), 0.8, 3);
    }

    /** F is (SS_reg / k) / MS_error for k x columns. */
    @Test
    public void linestDividesFByTheCountOfXColumns() {
        CellArea y = num(3.1, 3.9, 7.2, 7.8, 11.1, 11.8);
        CellArea x = block(2, 1, 2, 2, 1, 3, 4, 4, 3, 5, 6, 6, 5);
        Object[][] stats = (Object[][]) run(new LINEST(), y, x, T, T);
        assertEquals(8852.8846, ((Double) stats[3][0]).doubleValue(), 1e-4);
        // The degrees of freedom are 6 - 2 - 1 = 3.
        assertEquals(3, ((Double) stats[3][1]).doubleValue(), EPS);
    }

    /** With const FALSE the k slopes fill cells 0 to k-1 and the last cell is 0. */
    @Test
    public void linestAndLogestWithoutAConstantKeepEverySlope() {
        CellArea y = num(3.1, 3.9, 7.2, 7.8, 11.1, 11.8);
        CellArea x = block(2, 1, 2, 2, 1, 3, 4, 4, 3, 5, 6, 6, 5);
        cells(run(new LINEST(), y, x, F), 0.7055866, 1.4055866, 0);
        cells(run(new LINEST(), y, x, F, T), 0.7055866, 1.4055866, 0);
        cells(run(new LOGEST(), y, x, F), 1.2064067, 1.3651124, 1);
        cells(run(new LINEST(), num(2, 4, 7), num(1, 2, 3), F), 2.2142857, 0);
    }

    /** A y and an x of one 2-D shape are paired cell by cell. */
    @Test
    public void linestAndLogestPairAYAndAnXOfOneShape() {
        // The two 2x2 blocks pair as (1,1), (2,2), (3,3) and (5,4): Sxy = 6.5 and Sxx = 5, so m =
        // 1.3 and b = 2.75 - 1.3 * 2.5 = -0.5.
        CellArea y = block(2, 1, 2, 3, 5);
        CellArea x = block(2, 1, 2, 3, 4);
        cells(run(new LINEST(), y, x), 1.3, -0.5);
        Object[][] stats = (Object[][]) run(new LINEST(), y, x, T, T);
        cells(stats, 1.3, -0.5);
        assertEquals(0.1732051, ((Double) stats[1][0]).doubleValue(), EPS);
        assertEquals(0.9657143, ((Double) stats[2][0]).doubleValue(), EPS);
        assertEquals(56.333333, ((Double) stats[3][0]).doubleValue(), EPS);
        // Row 4, column 1 holds SS_resid = 0.3.
        assertEquals(0.3, ((Double) stats[4][1]).doubleValue(), EPS);
        cells(run(new LOGEST(), y, x), 1.6877190, 0.6324555);
        // A 2x2 y against a 4x1 x has no matching shape, giving code 3.
        err(3, new LINEST(), y, num(1, 2, 3, 4));
    }

    @Test
    public void logest() {
        // y = 1 * 2^x, so {m, b} = {2, 1}, both with and without the xs.
        cells(run(new LOGEST(), num(2, 4, 8), num(1, 2, 3)), 2, 1);
        cells(run(new LOGEST(), num(2, 4, 8)), 2, 1);
    }

    @Test
    public void logestTakesARowOfXsAndExponentiatesEveryCoefficient() {
        Object[][] y = {{1.0, 2.0, 4.0, 8.0}};
        // y = 0.5 * 2^x over x = 1 to 4.
        cells(run(new LOGEST(), y, new Object[][] {{1.0, 2.0, 3.0, 4.0}}), 2, 0.5);
        // y = 1 * 2^x1 * 3^x2 gives {m2, m1, b} = {3, 2, 1}.
        cells(run(new LOGEST(), num(1, 2, 3, 6), block(2, 0, 0, 1, 0, 0, 1, 1, 1)), 3, 2, 1);
    }

    @Test
    public void loginvAndLognormdist() {
        is(4.000025, new LOGINV(), 0.039084, 3.5, 1.2);
        // The inverse of the value on the line above, at x = 4.
        is(0.039083556, new LOGNORMDIST(), 4.0, 3.5, 1.2);
        err(5, new LOGINV(), 0.5, 0.0, 0.0);
        err(5, new LOGNORMDIST(), 0.0, 3.5, 1.2);
    }

    @Test
    public void maxaAndMinaCountLogicalsAndText() {
        // FALSE counts as 0 and TRUE as 1, so the maximum is 1 and the minimum is 0.
        CellArea a = col(F, 0.2, 0.5, 0.4, T);
        is(1, new MAXA(), a);
        is(0, new MINA(), a);
        // The text counts as 0 and beats -3.
        is(0, new MAXA(), col(-3.0, "x"));
        is(1, new MINA(), 3.0, T);
        err(2, new MAXA(), "abc");
        err(2, new MINA(), "abc");
        // An error cell in the range becomes the result.
        err(1, new MINA(), col(1.0, new ErrorValue((byte) 1)));
    }

    @Test
    public void mode() {
        // 4 appears three times.
        is(4, new MODE(), num(5.6, 4, 4, 3, 2, 4));
        // 2 and 3 tie with two each; 2 is expected.
        is(2, new MODE(), 2.0, 3.0, 3.0, 2.0);
        // No value repeats, giving NA.
        err(6, new MODE(), 1.0, 2.0, 3.0);
        err(6, new MODE(), new ErrorValue((byte) 6), 1.0, 1.0);
    }

    @Test
    public void negbinomdist() {
        is(0.055048660, new NEGBINOMDIST(), 10.0, 5.0, 0.25);
        err(5, new NEGBINOMDIST(), 10.0, 0.0, 0.25);
        err(5, new NEGBINOMDIST(), 10.0, 5.0, 1.5);
    }

    @Test
    public void negbinomdistTakesNoFailuresAndOneSuccess() {
        // C(0,0) * 0.5^1 = 0.5.
        is(0.5, new NEGBINOMDIST(), 0.0, 1.0, 0.5);
    }

    @Test
    public void normdist() {
        // z = (42 - 40) / 1.5 = 1.3333, the same point NORMSDIST gets below.
        check(0.908789, eval(new NORMDIST(), 42, 40, 1.5, true));
        check(0.109340, eval(new NORMDIST(), 42, 40, 1.5, false));
        check(1, eval(new NORMDIST(), 500, 0, 1, true));
        // A standard deviation of 0 gives NUM.
        assertEquals(NUM, eval(new NORMDIST(), 42, 40, 0, true));
    }

    @Test
    public void norminv() {
        check(42.000002, eval(new NORMINV(), 0.908789, 40, 1.5));
        assertEquals(NUM, eval(new NORMINV(), 0, 40, 1.5));
    }

    @Test
    public void normsdist() {
        check(0.908789, eval(new NORMSDIST(), 1.333333));
        assertEquals(new ErrorValue((byte) 2), eval(new NORMSDIST(), "abc"));
    }

    @Test
    public void normsinv() {
        check(1.333335, eval(new NORMSINV(), 0.908789));
        assertEquals(NUM, eval(new NORMSINV(), 1));
    }

    @Test
    public void pearson() {
        check(0.699379, eval(new PEARSON(), row(9, 7, 5, 3, 1), row(10, 6, 1, 5, 3)));
        // Ranges of unequal length give NA and a constant range gives DIV0.
        assertEquals(NA, eval(new PEARSON(), row(1, 2, 3), row(1, 2)));
        assertEquals(DIV0, eval(new PEARSON(), row(1, 1, 1), row(1, 2, 3)));
    }

    @Test
    public void percentile() {
        // Sorted 1,2,3,4; position 0.3 * 3 = 0.9 gives 1 + 0.9 * (2 - 1) = 1.9.
        check(1.9, eval(new PERCENTILE(), row(1, 3, 2, 4), 0.3));
        assertEquals(NUM, eval(new PERCENTILE(), row(1, 2, 3), 1.5));
        // row() covers one empty cell, so no numbers remain.
        assertEquals(NUM, eval(new PERCENTILE(), row(), 0.5));
    }

    /** The position is k*(n-1), so k = 1 lands on the last value. */
    @Test
    public void percentileOfLastValue() {
        Object[] values = new Object[30];
        for (int i = 0; i < 30; i++) {
            // row() turns these Integers into Doubles.
            values[i] = i + 1;
        }
        check(30, eval(new PERCENTILE(), row(values), 1));
    }

    @Test
    public void percentrank() {
        CellArea data = row(13, 12, 11, 8, 4, 3, 2, 1, 1, 1);
        // Three values lie below 2 and six above, so 3/9 is cut to three digits as 0.333.
        check(0.333, eval(new PERCENTRANK(), data, 2));
        // 5 lies between 4 (rank 5/9) and 8 (rank 6/9); 5/9 + 1/4 * 1/9 = 0.5833 is cut to two
        // digits as 0.58.
        check(0.58, eval(new PERCENTRANK(), data, 5, 2));
        // 5 is outside the range 1 to 3, giving NA; 0 significant digits gives NUM.
        assertEquals(NA, eval(new PERCENTRANK(), row(1, 2, 3), 5));
        assertEquals(NUM, eval(new PERCENTRANK(), data, 2, 0));
    }

    @Test
    public void permut() {
        // 100 * 99 * 98 = 970200.
        check(970200, eval(new PERMUT(), 100, 3));
        // 3.7 is truncated to 3, so 3 * 2 = 6.
        check(6, eval(new PERMUT(), 3.7, 2));
        assertEquals(NUM, eval(new PERMUT(), 2, 3));
    }

    @Test
    public void poisson() {
        // e^-5 * (1 + 5 + 12.5) = 0.124652.
        check(0.124652, eval(new POISSON(), 2, 5, true));
        // 2.9 is truncated to 2, so e^-5 * 12.5 = 0.084224.
        check(0.084224, eval(new POISSON(), 2.9, 5, false));
        assertEquals(NUM, eval(new POISSON(), -1, 5, true));
    }

    /** Counts above 170 are computed through logarithms instead of being rejected. */
    @Test
    public void poissonLargeCounts() {
        check(0.030493, eval(new POISSON(), 171, 171, false));
        check(0.778424, eval(new POISSON(), 200, 190, true));
    }

    @Test
    public void prob() {
        CellArea x = row(0, 1, 2, 3);
        CellArea p = row(0.2, 0.3, 0.1, 0.4);
        // P(x = 2) = 0.1, and the range 1 to 3 below sums 0.3 + 0.1 + 0.4 = 0.8.
        check(0.1, eval(new PROB(), x, p, 2));
        check(0.8, eval(new PROB(), x, p, 1, 3));
        // Probabilities summing to 1.1 give NUM, and ranges of unequal size give NA.
        assertEquals(NUM, eval(new PROB(), row(1, 2), row(0.5, 0.6), 1));
        assertEquals(NA, eval(new PROB(), x, row(0.5, 0.5), 1));
    }

    @Test
    public void quartile() {
        // 1.9 is truncated to quartile 1: position 0.25 * 7 = 1.75 between 2 and 4 gives 2 + 0.75
        // * 2 = 3.5.
        check(3.5, eval(new QUARTILE(), row(1, 2, 4, 7, 8, 9, 10, 12), 1.9));
        assertEquals(NUM, eval(new QUARTILE(), row(1, 2, 3), 5));
    }

    @Test
    public void rsq() {
        check(0.057950, eval(new RSQ(), row(2, 3, 9, 1, 8, 7, 5), row(6, 5, 11, 7, 5, 4, 4)));
        assertEquals(NA, eval(new RSQ(), row(1, 2, 3), row(1, 2)));
    }

    @Test
    public void skew() {
        // The "x" in the range is skipped and the direct numbers join the range values.
        check(0.359543, eval(new SKEW(), 3, 4, 5, 2, row(3, 4, 5, 6, "x", 4, 7)));
        assertEquals(DIV0, eval(new SKEW(), 1, 2));
        // One 1 among n - 1 zeros has a skewness of sqrt(n); n = 50000 is past an int (n-1)(n-2).
        Object[][] many = new Object[50000][1];
        // The (Object) cast on the 50000-row, one-column array below keeps it one argument.
        for (int i = 0; i < many.length; i++) {
            many[i][0] = Double.valueOf(i == 0 ? 1 : 0);
        }
        check(Math.sqrt(50000), eval(new SKEW(), (Object) many));
    }

    @Test
    public void slope() {
        check(0.305556, eval(new SLOPE(), row(2, 3, 9, 1, 8, 7, 5), row(6, 5, 11, 7, 5, 4, 4)));
        assertEquals(NA, eval(new SLOPE(), row(1, 2, 3), row(1, 2)));
    }

    @Test
    public void small() {
        // Sorted 2,3,3,4,4,4,5,6,7; the 4th smallest is 4.
        check(4, eval(new SMALL(), row(3, 4, 5, 2, 3, 4, 6, 4, 7), 4));
        assertEquals(NUM, eval(new SMALL(), row(1, 2, 3), 4));
        assertEquals(NUM, eval(new SMALL(), row(), 1));
    }

    @Test
    public void standardize() {
        check(1.333333, eval(new STANDARDIZE(), 42, 40, 1.5));
        assertEquals(NUM, eval(new STANDARDIZE(), 1, 0, 0));
    }

    @Test
    public void stdeva() {
        // TRUE counts as 1, so the sample 2,4,1 has variance 7/3 and deviation 1.527525.
        check(1.527525, eval(new STDEVA(), 2, 4, true));
        // The empty cell is skipped and the text counts as 0: 2,4,0 has mean 2 and sample
        // deviation 2.
        check(2, eval(new STDEVA(), row(2, null, 4, "x")));
        assertEquals(DIV0, eval(new STDEVA(), 5));
    }

    @Test
    public void stdevp() {
        // Text and TRUE inside the range are skipped, leaving 2,4,4,4,5,5,7,9 with mean 5 and
        // population deviation 2.
        check(2, eval(new STDEVP(), 2, 4, 4, 4, row(5, 5, "x", true, 7, 9)));
        assertEquals(DIV0, eval(new STDEVP(), row()));
    }

    @Test
    public void stdevpa() {
        // 2,4,1 has population variance 14/9, whose root is 1.247219.
        check(1.247219, eval(new STDEVPA(), row(2, null, 4, true)));
        assertEquals(DIV0, eval(new STDEVPA(), row()));
    }

    @Test
    public void stds() {
        check(2, eval(new STDS(), row(2, 4, 6)));
        // Only the kind of result is checked: one value gives some ErrorValue.
        assertTrue(eval(new STDS(), row(5)) instanceof ErrorValue);
    }

    /** Equal values give a deviation and variance of 0, not an error. */
    @Test
    public void equalValuesHaveNoSpread() throws Exception {
        CellArea equal = row(0.7, 0.7, 0.7, 0.7, 0.7);
        // Double.equals is used, so the result must be exactly +0.0; -0.0 would fail.
        assertEquals(0.0, eval(new STDEVP(), equal));
        assertEquals(0.0, eval(new STDS(), equal));
        assertEquals(0.0, eval(new VARP(), equal));
        assertEquals(0.0, VARS.sampleVariance(new double[] {0.7, 0.7, 0.7, 0.7, 0.7}), 0);
        // y = 0.7x has no residuals.
        assertEquals(0.0, eval(new STEYX(), row(0.7, 1.4, 2.1, 2.8), row(1, 2, 3, 4)));
    }

    @Test
    public void steyx() {
        check(3.305719, eval(new STEYX(), row(2, 3, 9, 1, 8, 7, 5), row(6, 5, 11, 7, 5, 4, 4)));
        // With two points n - 2 = 0, giving DIV0.
        assertEquals(DIV0, eval(new STEYX(), row(1, 2), row(3, 4)));
    }

    /** Ranges of unequal size are #N/A. */
    @Test
    public void steyxUnequalSizes() {
        assertEquals(NA, eval(new STEYX(), row(2, 4, 7), row(1, 2, 3, 4)));
    }

    @Test
    public void tdist() {
        check(0.054645, eval(new TDIST(), 1.959999998, 60, 2));
        check(0.027322, eval(new TDIST(), 1.959999998, 60, 1));
        // 1.5 tails is truncated to 1.
        check(0.027322, eval(new TDIST(), 1.959999998, 60, 1.5));
        assertEquals(NUM, eval(new TDIST(), -1, 10, 2));
    }

    @Test
    public void tinv() {
        check(2.228139, eval(new TINV(), 0.05, 10));
        assertEquals(NUM, eval(new TINV(), 2, 10));
    }

    @Test
    public void trimmean() {
        // 11 * 0.2 = 2.2 rounds down to 2 trimmed, one from each end: (42 - 1 - 7) / 9 = 3.777778.
        check(3.777778, eval(new TRIMMEAN(), row(4, 5, 6, 7, 2, 3, 4, 5, 1, 2, 3), 0.2));
        assertEquals(NUM, eval(new TRIMMEAN(), row(1, 2, 3), 1));
    }

    @Test
    public void ttest() {
        check(0.196016, eval(new TTEST(), row(3, 4, 5, 8, 9, 1, 2, 4, 5), row(6, 19, 3, 2, 14, 4, 5, 17, 1), 2, 1));
        // The paired type with unequal sizes gives NA; 3 tails gives NUM.
        assertEquals(NA, eval(new TTEST(), row(1, 2, 3), row(1, 2), 2, 1));
        assertEquals(NUM, eval(new TTEST(), row(1, 2, 3), row(4, 5, 6), 3, 1));
    }

    /** The unpaired types take samples of unequal size; type 2 pools with n1 and n2. */
    @Test
    public void ttestUnequalSamples() {
        check(0.277561, eval(new TTEST(), row(1, 2, 3, 4), row(2, 4, 6), 2, 2));
        check(0.333824, eval(new TTEST(), row(1, 2, 3, 4), row(2, 4, 6), 2, 3));
    }

    @Test
    public void vara() {
        // 2, 4 and TRUE as 1 give sample variance 7/3.
        check(2.333333, eval(new VARA(), row(2, 4, true)));
        assertEquals(DIV0, eval(new VARA(), 5));
    }

    @Test
    public void varp() {
        // The direct 1 joins 2 and 3 after the "x" is skipped, for a population variance of 2/3.
        check(0.666667, eval(new VARP(), 1, row(2, "x", 3)));
        assertEquals(DIV0, eval(new VARP(), row()));
    }

    @Test
    public void varpa() {
        // 2, 4 and 1 have population variance 14/9.
        check(1.555556, eval(new VARPA(), 2, 4, true));
        assertEquals(DIV0, eval(new VARPA(), row()));
    }

    @Test
    public void weibull() {
        check(0.929581, eval(new WEIBULL(), 105, 20, 100, true));
        check(0.035589, eval(new WEIBULL(), 105, 20, 100, false));
        assertEquals(NUM, eval(new WEIBULL(), -1, 20, 100, true));
    }

    @Test
    public void ztest() {
        CellArea data = row(3, 6, 7, 8, 6, 5, 4, 2, 1, 9);
        check(0.090574, eval(new ZTEST(), data, 4));
        // The mean 5.1 with sigma 2 gives z = 1.1 / (2 / sqrt(10)) = 1.739, whose upper tail is
        // 0.040995.
        check(0.040995, eval(new ZTEST(), data, 4, 2));
        // One value gives no sample deviation when sigma is omitted.
        assertEquals(DIV0, eval(new ZTEST(), row(5), 4));
    }
}
