/*
 * Scans a function's arguments before evaluation and stops at the first error value, throwing its
 * code.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.func.FunctionException;

/**
 * Checks a function's arguments before they are read.
 */
public final class ArgumentChecker {

    private ArgumentChecker() {
    }

    /** An error argument throws its code. */
    public static void check(Object[] args) throws FunctionException {
        // Only top-level arguments are scanned; errors inside ranges or arrays are left for the
        // readers.
        for (Object arg : args) {
            if (arg instanceof ErrorResult) {
                throw new FunctionException(((ErrorResult) arg).getErrorCode());
            }
        }
    }
}
