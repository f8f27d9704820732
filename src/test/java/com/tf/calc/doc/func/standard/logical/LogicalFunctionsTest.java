/*
 * Checks that the TRUE and FALSE worksheet functions return the Boolean constants when called with
 * no arguments from A1 of a new book.
 */
package com.tf.calc.doc.func.standard.logical;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.tf.calc.doc.CalcBook;

public class LogicalFunctionsTest {

    @Test
    public void trueAndFalse() {
        CalcBook book = new CalcBook();
        assertEquals(Boolean.TRUE, new TRUE().evaluate(book, new Object[0], 0, 0, 0));
        assertEquals(Boolean.FALSE, new FALSE().evaluate(book, new Object[0], 0, 0, 0));
    }
}
