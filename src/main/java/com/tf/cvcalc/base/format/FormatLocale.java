/*
 * Reports the inherited date-setting character as the locale type and adds no state.
 */
package com.tf.cvcalc.base.format;

/**
 * The format options seen as a locale: the locale type is the date-setting character.
 */
public class FormatLocale extends FormatOptions {

    public char getLocaleType() {
        return getDateSettingChar();
    }
}
