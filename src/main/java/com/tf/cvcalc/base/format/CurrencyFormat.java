/*
 * Reads the currency symbol and its position from the locale's currency DecimalFormat, which is
 * created once per instance.
 */
package com.tf.cvcalc.base.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import com.tf.common.i18n.LocaleManager;

/**
 * The currency symbol of the locale the program runs in, and where it stands.
 */
public class CurrencyFormat {

    private final DecimalFormat format;

    public CurrencyFormat() {
        format = (DecimalFormat) NumberFormat.getCurrencyInstance(LocaleManager.getLocale());
    }

    public String getSymbol() {
        return format.getDecimalFormatSymbols().getCurrencySymbol();
    }

    /** True if the symbol stands before the number. */
    public boolean isSymbolPrefix() {
        // Tests whether the positive prefix text holds the symbol. For Locale.US the prefix is
        // "$", giving true; where the symbol follows the number, the prefix lacks it.
        return format.getPositivePrefix().contains(getSymbol());
    }
}
