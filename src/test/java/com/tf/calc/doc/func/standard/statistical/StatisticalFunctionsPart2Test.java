package com.tf.calc.doc.func.standard.statistical;

import static org.junit.Assert.assertEquals;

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

    /** S5: counts above 170 are computed through logarithms instead of being rejected. */
    @Test
    public void poissonLargeCounts() {
        check(0.030493, eval(new POISSON(), 171, 171, false));
        check(0.778424, eval(new POISSON(), 200, 190, true));
    }
}
