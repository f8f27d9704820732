/*
 * Gives every caller the same fixed date-setting character; no instance state or setter changes
 * it.
 */
package com.tf.cvcalc.base.format;

/**
 * The number-format options a new document starts with.
 */
public class FormatOptions {

    /** The date setting of a new document: '1', the default one. */
    private static final char DEFAULT_DATE_SETTING = '1';

    public char getDateSettingChar() {
        return DEFAULT_DATE_SETTING;
    }
}
