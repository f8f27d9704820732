/*
 * Hands the text functions a cell's text exactly as it was stored. The private constructor keeps
 * the class for static use only.
 */
package com.tf.cvcalc.doc.func;

/**
 * Text as the text functions read it.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /**
     * The text the functions work on. This program keeps a cell's text as it was put in, so the
     * text comes back unchanged.
     */
    public static String normalize(String text) {
        return text;
    }
}
