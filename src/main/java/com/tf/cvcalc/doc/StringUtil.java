/*
 * Gives comparison keys: doubles rounded to 15 significant digits and strings in upper case.
 */
package com.tf.cvcalc.doc;

import java.util.Locale;

/**
 * Text helpers of the workbook.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static double normalize(double d) { return com.tf.cvcalc.base.util.NumericUtils.round(d); }

    /** The key under which texts compare as a spreadsheet compares them: case-insensitively. */
    public static String normalize(String s) {
        // Locale.ROOT keeps the key the same under every default locale; a null string throws
        // NullPointerException.
        return s.toUpperCase(Locale.ROOT);
    }
}
