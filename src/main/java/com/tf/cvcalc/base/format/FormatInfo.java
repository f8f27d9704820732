/*
 * Splits a format code into its sections and keeps them together with the type the caller
 * supplies. NumberFormatter reads both fields directly, so set must run first unless the default
 * single empty section is wanted.
 */
package com.tf.cvcalc.base.format;

import java.util.ArrayList;
import java.util.List;

/**
 * A number format code made ready for NumberFormatter: its sections (split at ';' outside quoted
 * and escaped text) and its type (NumberFormatter.TYPE_*).
 */
public class FormatInfo {

    String[] sections = {""};
    int type;

    /** Takes the format code and its type. */
    public void set(String code, int type) {
        this.type = type;
        List<String> list = new ArrayList<String>();
        int start = 0;
        boolean quoted = false;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == '\\' && !quoted) {
                // Skipping the escaped character keeps an escaped ';' or '"' from splitting the
                // code or toggling quotes.
                i++;
            } else if (c == ';' && !quoted) {
                list.add(code.substring(start, i));
                start = i + 1;
            }
        }
        // The tail is always added, so "0;" gives two sections, the second one empty.
        list.add(code.substring(start));
        sections = list.toArray(new String[list.size()]);
    }

    /** The format to hand to NumberFormatter. */
    public FormatInfo getFormat() {
        return this;
    }
}
