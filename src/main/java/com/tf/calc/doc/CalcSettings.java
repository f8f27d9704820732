package com.tf.calc.doc;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The settings of a book: the number format numbers are written in.
 */
public class CalcSettings {

    private final NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }
}
