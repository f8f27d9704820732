/*
 * Carries an error code out of FormulaEvaluator; CellFormula catches it and turns the code into an
 * ErrorValue.
 */
package com.tf.cvcalc.doc.formula;

/**
 * Thrown when a formula evaluates to an error value; carries the error's code.
 */
public class EvaluationException extends Exception {

    private final byte errorCode;

    public EvaluationException(byte errorCode) {
        this.errorCode = errorCode;
    }

    public byte getErrorCode() {
        return errorCode;
    }
}
