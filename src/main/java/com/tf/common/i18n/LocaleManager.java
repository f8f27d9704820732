/*
 * Gives the locale the program formats and encodes by, which is the JVM default locale read at
 * each call.
 */
package com.tf.common.i18n;

import java.util.Locale;

/**
 * The locale the program runs in: the JVM's default locale.
 */
public final class LocaleManager {

    private LocaleManager() {
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
