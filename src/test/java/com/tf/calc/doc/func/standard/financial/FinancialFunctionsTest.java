/*
 * Evaluates the depreciation, payment and cash-flow functions through evaluate, comparing results
 * as Doubles within a delta given per check and errors by their code. column() writes ranges down
 * the columns of sheet 0, and a later call may overwrite them.
 */
package com.tf.calc.doc.func.standard.financial;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.func.BaseFunction;

public class FinancialFunctionsTest {

    private final CalcBook book = new CalcBook();

    private Object eval(BaseFunction f, Object... args) {
        return f.evaluate(book, args, 0, 20, 5);
    }

    private void check(double expected, double delta, BaseFunction f, Object... args) {
        Object r = eval(f, args);
        assertEquals(String.valueOf(r), Double.class, r.getClass());
        assertEquals(expected, (Double) r, delta);
    }

    private void checkError(int code, BaseFunction f, Object... args) {
        assertEquals(new ErrorValue((byte) code), eval(f, args));
    }

    /** The values down column col from row 0, as a CellArea. */
    private CellArea column(int col, Object... values) {
        for (int i = 0; i < values.length; i++) {
            book.setCellValue(0, i, col, values[i]);
        }
        // The range covers rows 0 through n − 1 of col, so at least one value is needed.
        return new CellArea(0, col, values.length - 1, col);
    }

    @Test
    public void sln() {
        // (10000 − 1000) / 9 = 1000. A life of 0 gives error 1.
        check(1000, 1e-9, new SLN(), 10000.0, 1000.0, 9.0);
        checkError(1, new SLN(), 1.0, 1.0, 0.0);
    }

    @Test
    public void syd() {
        // The years 1 to 10 sum to 55, so period 1 takes 10/55 of 22500 and period 10 takes 1/55.
        // Period 11 is past the life and gives error 5.
        check(4090.909091, 1e-6, new SYD(), 30000.0, 7500.0, 10.0, 1.0);
        check(409.090909, 1e-6, new SYD(), 30000.0, 7500.0, 10.0, 10.0);
        checkError(5, new SYD(), 30000.0, 7500.0, 10.0, 11.0);
    }

    @Test
    public void ddb() {
        // The rate is 2/10, so period 1 takes 2400 × 0.2 = 480, and factor 1.5 gives 2400 × 0.15 =
        // 360. A fractional period of 1.5 is accepted; period 0 and periods past the life give
        // error 5, and a text cost gives error 2.
        check(480, 1e-9, new DDB(), 2400.0, 300.0, 10.0, 1.0);
        check(22.1225472, 1e-7, new DDB(), 2400.0, 300.0, 10.0, 10.0);
        check(360, 1e-9, new DDB(), 2400.0, 300.0, 10.0, 1.0, 1.5);
        checkError(5, new DDB(), 2400.0, 300.0, 10.0, 0.0);
        checkError(5, new DDB(), 2400.0, 300.0, 10.0, 11.0);
        check(429.3250517, 1e-6, new DDB(), 2400.0, 300.0, 10.0, 1.5);
        checkError(2, new DDB(), "x", 300.0, 10.0, 1.0);
    }

    /** A period stops at the book value left above salvage; the last takes rate times the book. */
    @Test
    public void ddbStopsAtTheBookValueLeft() {
        // At rate 0.4, period 1 takes 400 and leaves 600. Period 2 would take 240, but only 100 is
        // left above the salvage of 500.
        check(100, 1e-9, new DDB(), 1000.0, 500.0, 5.0, 2.0);
        // After four periods the book value is 1000 × 0.6⁴ = 129.6. The last period takes 0.4 ×
        // 129.6 = 51.84, or only 29.6 when it stops at a salvage of 100.
        check(51.84, 1e-9, new DDB(), 1000.0, 0.0, 5.0, 5.0);
        check(29.6, 1e-9, new DDB(), 1000.0, 100.0, 5.0, 5.0);
    }

    @Test
    public void vdb() {
        // Period 0 to 1 equals DDB's first period. 0 to 0.875 at factor 1.5 gives 2400 × 0.15 ×
        // 0.875 = 315. A negative cost is error 5.
        check(480, 1e-9, new VDB(), 2400.0, 300.0, 10.0, 0.0, 1.0);
        check(396.306053, 1e-6, new VDB(), 2400.0, 300.0, 120.0, 6.0, 18.0);
        check(315, 1e-9, new VDB(), 2400.0, 300.0, 10.0, 0.0, 0.875, 1.5);
        checkError(5, new VDB(), -1.0, 0.0, 10.0, 0.0, 1.0);
    }

    /** Straight line takes over period by period, only where it gives more. */
    @Test
    public void vdbSwitchesPeriodByPeriod() {
        check(486.432, 1e-9, new VDB(), 2400.0, 300.0, 10.0, 5.0, 10.0);
        check(22.1225472, 1e-7, new VDB(), 2400.0, 300.0, 10.0, 9.0, 10.0);
        // 400, 240, 144 by declining balance, then 108 twice by straight line.
        check(216, 1e-9, new VDB(), 1000.0, 0.0, 5.0, 3.0, 5.0);
        // Over the whole life the full cost is taken. With the no-switch flag TRUE, periods 4 and
        // 5 stay declining: 86.4 + 51.84 = 138.24.
        check(1000, 1e-9, new VDB(), 1000.0, 0.0, 5.0, 0.0, 5.0);
        check(138.24, 1e-9, new VDB(), 1000.0, 0.0, 5.0, 3.0, 5.0, 2.0, Boolean.TRUE);
    }

    @Test
    public void ipmt() {
        // The first month's interest on 8000 at 10%/12 is 66.67, returned as a negative value.
        check(-66.666667, 1e-6, new IPMT(), 0.1 / 12, 1.0, 36.0, 8000.0);
        check(-292.447130, 1e-6, new IPMT(), 0.1, 3.0, 3.0, 8000.0);
        check(-507.552870, 1e-6, new IPMT(), 0.1, 2.0, 3.0, 8000.0, 0.0, 1.0);
        // Type 2 acts like type 1 here, so period 1 has no interest. Period 4 of 3 is error 5.
        check(0, 1e-9, new IPMT(), 0.1, 1.0, 3.0, 8000.0, 0.0, 2.0);
        checkError(5, new IPMT(), 0.1, 4.0, 3.0, 8000.0);
    }

    @Test
    public void ppmt() {
        check(-75.623186, 1e-6, new PPMT(), 0.1 / 12, 1.0, 24.0, 2000.0);
        check(-27598.053462, 1e-6, new PPMT(), 0.08, 10.0, 10.0, 200000.0);
        // Period 0 is error 5.
        checkError(5, new PPMT(), 0.1, 0.0, 10.0, 1000.0);
    }

    @Test
    public void ispmt() {
        // 8000000 × 0.1/12 × (1/36 − 1) = −64814.81. Zero periods give error 1.
        check(-64814.814815, 1e-6, new ISPMT(), 0.1 / 12, 1.0, 36.0, 8000000.0);
        checkError(1, new ISPMT(), 0.1, 1.0, 0.0, 1000.0);
    }

    @Test
    public void npv() {
        // The text cell of the range is skipped.
        CellArea flows = column(0, -10000.0, 3000.0, "n/a", 4200.0, 6800.0);
        check(1188.443412, 1e-6, new NPV(), 0.1, flows);
        // 110 / 1.1 + 121 / 1.21 = 200. A rate of −1 makes 1 + rate zero and gives error 1.
        check(200, 1e-9, new NPV(), 0.1, 110.0, 121.0);
        checkError(1, new NPV(), -1.0, 100.0);
    }

    @Test
    public void irr() {
        // five is set to the first five cells of column 1, which column() then fills, so it covers
        // the first five of the six flows.
        CellArea five = new CellArea(0, 1, 4, 1);
        CellArea six = column(1, -70000.0, 12000.0, 15000.0, 18000.0, 21000.0, 26000.0);
        CellArea three = column(2, -70000.0, 12000.0, 15000.0);
        check(0.086631, 1e-5, new IRR(), six);
        check(-0.021245, 1e-5, new IRR(), five);
        // −0.1 is passed as the guess.
        check(-0.443507, 1e-5, new IRR(), three, -0.1);
        // Rates above 100% are found too.
        check(2, 1e-5, new IRR(), column(5, -100.0, 300.0));
        // Flows with no negative value give error 5.
        checkError(5, new IRR(), (Object) new Object[][] {{100.0, 200.0}});
    }

    /** IRR's tolerance of 1e-5 is in percent: the rate is found to within 1e-7. */
    @Test
    public void irrIsAccurateToAHundredThousandthOfAPercent() {
        CellArea six = column(1, -70000.0, 12000.0, 15000.0, 18000.0, 21000.0, 26000.0);
        check(2, 1e-7, new IRR(), column(5, -100.0, 300.0));
        check(0.0866309, 1e-7, new IRR(), six);
        // The first three cells of column 1 hold the same flows as three.
        check(-0.4435069, 1e-7, new IRR(), new CellArea(0, 1, 2, 1), -0.1);
    }

    @Test
    public void mirr() {
        CellArea flows = column(3, -120000.0, 39000.0, 30000.0, 21000.0, 37000.0, 46000.0);
        check(0.126094, 1e-6, new MIRR(), flows, 0.1, 0.12);
        // A column with no negative flow gives error 1.
        checkError(1, new MIRR(), column(6, 100.0, 200.0), 0.1, 0.12);
    }

    /** Each flow is discounted or compounded at its own period, over all n periods. */
    @Test
    public void mirrKeepsEachFlowsPeriod() {
        // The outflows are discounted to period 0: 1000 + 200 / 1.21 = 1165.29. The inflows are
        // compounded to period 3: 500 × 1.21 + 800 = 1405. Then (1405 / 1165.29)^(1/3) − 1 ≈
        // 0.0643.
        check(0.064341, 1e-6, new MIRR(), column(4, -1000.0, 500.0, -200.0, 800.0), 0.1, 0.1);
    }
}
