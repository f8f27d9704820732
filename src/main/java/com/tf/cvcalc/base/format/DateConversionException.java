/*
 * Signals that a text or a serial gives no date or time; it carries only a message.
 */
package com.tf.cvcalc.base.format;

/**
 * A date serial or a date text that stands for no date.
 */
public class DateConversionException extends Exception {

    public DateConversionException(String message) {
        super(message);
    }
}
