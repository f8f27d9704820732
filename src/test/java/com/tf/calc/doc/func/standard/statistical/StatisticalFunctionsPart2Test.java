package com.tf.calc.doc.func.standard.statistical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * The statistical functions NORMDIST to ZTEST, run through the public entry on a CalcBook.
 */
public class StatisticalFunctionsPart2Test {

    private static final ErrorValue DIV0 = new ErrorValue((byte) 1);
    private static final ErrorValue NUM = new ErrorValue((byte) 5);
    private static final ErrorValue NA = new ErrorValue((byte) 6);

    private final CalcBook book = new CalcBook();
    private int nextRow;

    /** A one-row range on Sheet1 holding the values. */
    private CellArea row(Object... values) {
        int r = nextRow++;
        for (int c = 0; c < values.length; c++) {
            book.setCellValue(0, r, c, values[c] instanceof Integer ? Double.valueOf((Integer) values[c]) : values[c]);
        }
        return new CellArea(r, 0, r, Math.max(values.length, 1) - 1);
    }

    private Object eval(BaseFunction f, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Integer) {
                args[i] = Double.valueOf((Integer) args[i]);
            }
        }
        return f.evaluate(book, args, 0, 500, 500);
    }

    private void check(double expected, Object actual) {
        assertEquals(expected, ((Number) actual).doubleValue(), 1e-6);
    }

    @Test
    public void normdist() {
        check(0.908789, eval(new NORMDIST(), 42, 40, 1.5, true));
        check(0.109340, eval(new NORMDIST(), 42, 40, 1.5, false));
        check(1, eval(new NORMDIST(), 500, 0, 1, true));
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
        assertEquals(NA, eval(new PEARSON(), row(1, 2, 3), row(1, 2)));
        assertEquals(DIV0, eval(new PEARSON(), row(1, 1, 1), row(1, 2, 3)));
    }

    @Test
    public void percentile() {
        check(1.9, eval(new PERCENTILE(), row(1, 3, 2, 4), 0.3));
        assertEquals(NUM, eval(new PERCENTILE(), row(1, 2, 3), 1.5));
        assertEquals(NUM, eval(new PERCENTILE(), row(), 0.5));
    }

    /** The position is k*(n-1), so k = 1 lands on the last value. */
    @Test
    public void percentileOfLastValue() {
        Object[] values = new Object[30];
        for (int i = 0; i < 30; i++) {
            values[i] = i + 1;
        }
        check(30, eval(new PERCENTILE(), row(values), 1));
    }

    @Test
    public void percentrank() {
        CellArea data = row(13, 12, 11, 8, 4, 3, 2, 1, 1, 1);
        check(0.333, eval(new PERCENTRANK(), data, 2));
        check(0.58, eval(new PERCENTRANK(), data, 5, 2));
        assertEquals(NA, eval(new PERCENTRANK(), row(1, 2, 3), 5));
        assertEquals(NUM, eval(new PERCENTRANK(), data, 2, 0));
    }

    @Test
    public void permut() {
        check(970200, eval(new PERMUT(), 100, 3));
        check(6, eval(new PERMUT(), 3.7, 2));
        assertEquals(NUM, eval(new PERMUT(), 2, 3));
    }

    @Test
    public void poisson() {
        check(0.124652, eval(new POISSON(), 2, 5, true));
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
        check(0.1, eval(new PROB(), x, p, 2));
        check(0.8, eval(new PROB(), x, p, 1, 3));
        assertEquals(NUM, eval(new PROB(), row(1, 2), row(0.5, 0.6), 1));
        assertEquals(NA, eval(new PROB(), x, row(0.5, 0.5), 1));
    }

    @Test
    public void quartile() {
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
        check(0.359543, eval(new SKEW(), 3, 4, 5, 2, row(3, 4, 5, 6, "x", 4, 7)));
        assertEquals(DIV0, eval(new SKEW(), 1, 2));
        // One 1 among n - 1 zeros has a skewness of sqrt(n); n = 50000 is past an int (n-1)(n-2).
        Object[][] many = new Object[50000][1];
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
        check(1.527525, eval(new STDEVA(), 2, 4, true));
        check(2, eval(new STDEVA(), row(2, null, 4, "x")));
        assertEquals(DIV0, eval(new STDEVA(), 5));
    }

    @Test
    public void stdevp() {
        check(2, eval(new STDEVP(), 2, 4, 4, 4, row(5, 5, "x", true, 7, 9)));
        assertEquals(DIV0, eval(new STDEVP(), row()));
    }

    @Test
    public void stdevpa() {
        check(1.247219, eval(new STDEVPA(), row(2, null, 4, true)));
        assertEquals(DIV0, eval(new STDEVPA(), row()));
    }

    @Test
    public void stds() {
        check(2, eval(new STDS(), row(2, 4, 6)));
        assertTrue(eval(new STDS(), row(5)) instanceof ErrorValue);
    }

    /** Equal values give a deviation and variance of 0, not an error. */
    @Test
    public void equalValuesHaveNoSpread() throws Exception {
        CellArea equal = row(0.7, 0.7, 0.7, 0.7, 0.7);
        assertEquals(0.0, eval(new STDEVP(), equal));
        assertEquals(0.0, eval(new STDS(), equal));
        assertEquals(0.0, eval(new VARP(), equal));
        assertEquals(0.0, VARS.sampleVariance(new double[] {0.7, 0.7, 0.7, 0.7, 0.7}), 0);
        assertEquals(0.0, eval(new STEYX(), row(0.7, 1.4, 2.1, 2.8), row(1, 2, 3, 4)));
    }

    @Test
    public void steyx() {
        check(3.305719, eval(new STEYX(), row(2, 3, 9, 1, 8, 7, 5), row(6, 5, 11, 7, 5, 4, 4)));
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
        check(3.777778, eval(new TRIMMEAN(), row(4, 5, 6, 7, 2, 3, 4, 5, 1, 2, 3), 0.2));
        assertEquals(NUM, eval(new TRIMMEAN(), row(1, 2, 3), 1));
    }

    @Test
    public void ttest() {
        check(0.196016, eval(new TTEST(), row(3, 4, 5, 8, 9, 1, 2, 4, 5), row(6, 19, 3, 2, 14, 4, 5, 17, 1), 2, 1));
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
        check(2.333333, eval(new VARA(), row(2, 4, true)));
        assertEquals(DIV0, eval(new VARA(), 5));
    }

    @Test
    public void varp() {
        check(0.666667, eval(new VARP(), 1, row(2, "x", 3)));
        assertEquals(DIV0, eval(new VARP(), row()));
    }

    @Test
    public void varpa() {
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
        check(0.040995, eval(new ZTEST(), data, 4, 2));
        assertEquals(DIV0, eval(new ZTEST(), row(5), 4));
    }
}
