package com.tf.calc.doc.func.standard.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.func.BaseFunction;

public class LookupFunctionsTest {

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
        assertTrue(String.valueOf(ref), ref instanceof PivotReference);
        PivotReference p = (PivotReference) ref;
        assertEquals(sheet, p.getSheetIndex());
        assertEquals(r1 + "," + c1 + ":" + r2 + "," + c2,
                p.getFirstRow() + "," + p.getFirstColumn() + ":" + p.getLastRow() + "," + p.getLastColumn());
    }

    private static void assertError(int code, Object result) {
        assertEquals(new ErrorValue((byte) code), result);
    }

    @Test
    public void indirectReadsA1AndR1C1Text() {
        assertRef(eval(new INDIRECT(), "B2"), 0, 1, 1, 1, 1);
        assertRef(eval(new INDIRECT(), "$B$2:c3"), 0, 1, 1, 2, 2);
        assertRef(eval(new INDIRECT(), "R2C3", Boolean.FALSE), 0, 1, 2, 1, 2);
        // Relative R1C1 parts count from the calling cell D5: C6.
        assertRef(eval(new INDIRECT(), "R[1]C[-1]", Boolean.FALSE), 0, 5, 2, 5, 2);
        book.setCellValue(0, 0, 0, "B3:A1");
        assertRef(eval(new INDIRECT(), new CellArea(0, 0, 0, 0)), 0, 0, 0, 2, 1);
    }

    @Test
    public void indirectReadsSheetNamesAndDefinedNames() {
        assertRef(eval(new INDIRECT(), "Sheet2!A1"), 1, 0, 0, 0, 0);
        assertRef(eval(new INDIRECT(), "'My Sheet'!A1:B2"), 2, 0, 0, 1, 1);
        book.defineName("Prices", -1, "=Sheet2!$C$1:$C$4");
        assertRef(eval(new INDIRECT(), "prices"), 1, 0, 2, 3, 2);
    }

    @Test
    public void indirectOfTextThatIsNoReferenceIsRef() {
        assertError(3, eval(new INDIRECT(), ""));
        assertError(3, eval(new INDIRECT(), "no reference"));
        assertError(3, eval(new INDIRECT(), "Nowhere!A1"));
        assertError(3, eval(new INDIRECT(), "R0C1", Boolean.FALSE));
    }
}
