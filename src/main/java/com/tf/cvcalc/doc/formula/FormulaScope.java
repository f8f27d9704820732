/*
 * A FormulaEvaluator built on the given calculation context, adding no behaviour of its own.
 */
package com.tf.cvcalc.doc.formula;

import com.tf.cvcalc.doc.CalcContext;

/**
 * The evaluator that one database function's tables share while it runs.
 */
public class FormulaScope extends FormulaEvaluator {

    public FormulaScope(CalcContext context) {
        super(context);
    }
}
