/*
 * Static wrapper that returns TextUtil.normalize of the text and keeps no state.
 */
package com.tf.cvcalc.doc.func;

/**
 * Text as the text functions read it (see TextUtil).
 */
public final class StringConverter {

    private StringConverter() {
    }

    public static String convert(String text) {
        return TextUtil.normalize(text);
    }
}
