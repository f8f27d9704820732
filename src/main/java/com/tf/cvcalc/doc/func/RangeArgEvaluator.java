/*
 * Inherits all collecting from ArrayArgEvaluator; setIgnoreNonNumeric only forwards to
 * setIgnoreText.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.doc.CalcContext;

/**
 * The argument collector under the names FTEST and GEOMEAN call.
 */
public class RangeArgEvaluator extends ArrayArgEvaluator {

    public RangeArgEvaluator(CalcContext context) {
        super(context);
    }

    public void setIgnoreNonNumeric(boolean ignore) { setIgnoreText(ignore); }
}
