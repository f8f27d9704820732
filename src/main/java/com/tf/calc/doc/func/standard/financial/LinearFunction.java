package com.tf.calc.doc.func.standard.financial;

/**
 * A function of one variable whose root Bisect seeks.
 */
interface LinearFunction {

    /** The function's value at x. */
    double netPresentValue(double x);
}
