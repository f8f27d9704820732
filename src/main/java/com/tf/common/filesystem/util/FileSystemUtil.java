/*
 * Reports the default directory for opening files, read from the user.home system property at each
 * call.
 */
package com.tf.common.filesystem.util;

/**
 * Places in the file system the program uses.
 */
public final class FileSystemUtil {

    private FileSystemUtil() {
    }

    /** The directory files are opened from when no other is known: the user's home directory. */
    public static String getDefaultDirectory() {
        return System.getProperty("user.home");
    }
}
