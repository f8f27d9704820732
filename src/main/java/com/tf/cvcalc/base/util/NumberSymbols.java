/*
 * Gives the decimal and grouping separators of the locale that LocaleManager reports, for reading
 * and writing numbers.
 */
package com.tf.cvcalc.base.util;

import java.text.DecimalFormatSymbols;

import com.tf.common.i18n.LocaleManager;

/**
 * The decimal and grouping separators of the locale the program runs in.
 */
public final class NumberSymbols {

    private final DecimalFormatSymbols symbols;

    private NumberSymbols() {
        // The locale is read once, here, so an instance keeps the symbols of that moment while a
        // later getInstance sees a changed locale.
        symbols = DecimalFormatSymbols.getInstance(LocaleManager.getLocale());
    }

    /** The symbols of the current locale. */
    public static NumberSymbols getInstance() {
        return new NumberSymbols();
    }

    public char getDecimalSeparator() {
        return symbols.getDecimalSeparator();
    }

    public char getGroupingSeparator() {
        return symbols.getGroupingSeparator();
    }
}
