/*
 * Wraps one error code byte. Equality and hash use the code alone, so separate instances with the
 * same code are equal, and getCode, getErrorCode and toErrorCode all give that byte.
 */
package com.tf.cvcalc.base.formula;

/**
 * An error value, as a cell holds it, as an argument arrives and as a function returns it.
 */
public class ErrorValue implements ErrorResult {

    private static final String[] TEXTS = {
        "#NULL!", "#DIV/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A"
    };

    private final byte code;

    public ErrorValue(byte code) {
        this.code = code;
    }

    public byte getErrorCode() {
        return code;
    }

    public byte getCode() {
        return getErrorCode();
    }

    /** The text a user sees, such as "#DIV/0!". */
    public String getText() {
        // Codes 0 to 6 index the table in ErrorResult's order; any other code, negatives included,
        // gives "#ERR" and the number, so 9 gives "#ERR9".
        return code >= 0 && code < TEXTS.length ? TEXTS[code] : "#ERR" + code;
    }

    public String toString() {
        return getText();
    }

    public boolean equals(Object o) {
        return o instanceof ErrorValue && ((ErrorValue) o).code == code;
    }

    public int hashCode() {
        return code;
    }

    /** The code of an error value. */
    public static byte toErrorCode(ErrorResult error) {
        return error.getErrorCode();
    }

    public static ErrorValue fromCode(byte code) {
        return new ErrorValue(code);
    }
}
