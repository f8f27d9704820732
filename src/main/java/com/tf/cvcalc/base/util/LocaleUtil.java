/*
 * Turns a language tag into a Locale through Locale.forLanguageTag and does nothing else.
 */
package com.tf.cvcalc.base.util;

import java.util.Locale;

/**
 * Locales from their codes.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /** The locale of a language tag such as "ko-KR". */
    public static Locale localeOf(String code) {
        return Locale.forLanguageTag(code);
    }
}
