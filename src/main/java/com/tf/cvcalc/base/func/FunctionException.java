/*
 * A checked exception that carries one error code byte, which its message also shows after "error
 * "; getCode and getErrorCode return the same byte.
 */
package com.tf.cvcalc.base.func;

/**
 * Carries a spreadsheet error code from a helper up to the function that returns it.
 */
public class FunctionException extends Exception {

    private final byte errorCode;

    public FunctionException(byte errorCode) {
        super("error " + errorCode);
        this.errorCode = errorCode;
    }

    public byte getErrorCode() {
        return errorCode;
    }

    public byte getCode() {
        return getErrorCode();
    }
}
