/*
 * Gives MODE its argument collector; all of the collecting is inherited from ArrayArgEvaluator,
 * which is built on the given context.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.doc.CalcContext;

/**
 * The argument collector under the name MODE calls.
 */
public class ValueCollector extends ArrayArgEvaluator {

    public ValueCollector(CalcContext context) {
        super(context);
    }
}
