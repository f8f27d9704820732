/*
 * Holds a format code's text unchanged and returns it from toString; nothing here checks or parses
 * it.
 */
package com.tf.cvcalc.base.format;

/**
 * A number format code as a user writes it, such as "General" or "0;[Red]-0".
 */
public class FormatCode {

    private final String code;

    public FormatCode(String code) {
        this.code = code;
    }

    /** The format code text. */
    public String toString() {
        return code;
    }
}
