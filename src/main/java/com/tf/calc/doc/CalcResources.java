/*
 * Loads the program's strings once, when the class is initialised, and serves them by key.
 */
package com.tf.calc.doc;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The program's strings, read from CalcResources.properties beside this class.
 */
public final class CalcResources {

    /**
     * Filled once during class initialization. A read failure therefore makes the class itself
     * fail to initialise, and every later use fails too.
     */
    private static final Properties STRINGS = load();

    private CalcResources() {
    }

    /** The string named key, or null if there is none. */
    public static String getString(String key) {
        return STRINGS.getProperty(key);
    }

    private static Properties load() {
        Properties strings = new Properties();
        try (InputStream in = CalcResources.class.getResourceAsStream("CalcResources.properties")) {
            strings.load(in);
        } catch (IOException e) {
            // Wraps the checked exception so it can escape the static initializer.
            throw new UncheckedIOException(e);
        }
        return strings;
    }
}
