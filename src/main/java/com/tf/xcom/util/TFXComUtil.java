/*
 * Builds Roman numerals greedily from a table of values in descending order. Each subtractive pair
 * is used only when the requested form is at least its FORM entry, so higher forms allow shorter
 * spellings.
 */
package com.tf.xcom.util;

/**
 * Roman numerals.
 */
public final class TFXComUtil {

    /**
     * VALUES, SYMBOLS and FORM are parallel arrays read with the same index.
     */
    private static final int[] VALUES = {1000, 999, 995, 990, 950, 900, 500, 499, 495, 490, 450, 400,
        100, 99, 95, 90, 50, 49, 45, 40, 10, 9, 5, 4, 1};
    private static final String[] SYMBOLS = {"M", "IM", "VM", "XM", "LM", "CM", "D", "ID", "VD", "XD", "LD", "CD",
        "C", "IC", "VC", "XC", "L", "IL", "VL", "XL", "X", "IX", "V", "IV", "I"};
    /** The least form at which each subtractive pair above may be used: 0 classic … 4 simplest. */
    private static final int[] FORM = {0, 4, 3, 2, 1, 0, 0, 4, 3, 2, 1, 0,
        0, 2, 1, 0, 0, 2, 1, 0, 0, 0, 0, 0, 0};

    private TFXComUtil() {
    }

    /**
     * The Roman numeral of 0..3999 in the given form: 0 (or -1) classic, 1 to 4 ever more
     * concise. 0 gives "". Other values or forms throw IllegalArgumentException.
     */
    public static String toRoman(int value, int form) {
        if (value < 0 || value > 3999 || form < -1 || form > 4) {
            throw new IllegalArgumentException("ROMAN(" + value + "," + form + ")");
        }
        // Form -1 is read as 0.
        int f = Math.max(form, 0);
        StringBuilder sb = new StringBuilder();
        int rest = value;
        for (int i = 0; i < VALUES.length; i++) {
            // For 499, form 0 skips every pair whose FORM entry is above 0 and gives "CDXCIX";
            // form 1 admits LD and VL, giving "LDVLIV"; form 4 admits ID, giving "ID".
            if (FORM[i] > f) {
                continue;
            }
            while (rest >= VALUES[i]) {
                sb.append(SYMBOLS[i]);
                rest -= VALUES[i];
            }
        }
        return sb.toString();
    }
}
