/*
 * Wraps an AWT Font so that a font of the book can be stored and handed out for measuring text.
 */
package com.tf.cvcalc.base.format;

import java.awt.Font;

/**
 * A font of the book, as the cells' formats name it by index.
 */
public class CalcFont {

    private final Font font;

    public CalcFont(Font font) {
        this.font = font;
    }

    /** The AWT font, to measure text with. */
    public Font getFont() {
        return font;
    }
}
