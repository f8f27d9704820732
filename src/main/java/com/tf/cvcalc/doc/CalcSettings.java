/*
 * Holds a book's calculation mode, AUTOMATIC by default, and the fixed rules for reading text
 * arguments and writing numbers.
 */
package com.tf.cvcalc.doc;

/**
 * The calculation settings of a book: its calculation mode and how text arguments are read.
 */
public class CalcSettings {

    /** Formulas are recalculated whenever a value changes. */
    public static final int AUTOMATIC = 1;
    /** Formulas are recalculated only on request. */
    public static final int MANUAL = 0;

    private int calcMode = AUTOMATIC;

    public int getCalcMode() {
        return calcMode;
    }

    public void setCalcMode(int calcMode) {
        this.calcMode = calcMode;
    }

    /** False: numeric text given as an argument converts to its number. */
    public boolean isStrict() {
        return false;
    }

    /**
     * Built once for the US locale whatever locale the program runs in; getNumberFormat hands out
     * this same instance, so changing its settings changes them for every caller.
     */
    private final java.text.NumberFormat numberFormat = java.text.NumberFormat.getNumberInstance(java.util.Locale.US);

    /** The format numbers are written in, such as "1,234.5". */
    public java.text.NumberFormat getNumberFormat() {
        return numberFormat;
    }
}
