/*
 * Stores string settings by key in a map.
 */
package com.tf.cvcalc.doc;

import java.util.HashMap;
import java.util.Map;

/**
 * Named settings of a book, such as "String Path", the full path of its file.
 */
public class ConfigurationSet {

    private final Map<String, String> values = new HashMap<String, String>();

    /** The setting named key, or defaultValue if it is not set. */
    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        // A key set to null reads as unset, so setString(key, null) brings back the default for
        // it.
        return value == null ? defaultValue : value;
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }
}
