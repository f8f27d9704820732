/*
 * Scans forward past a run of one character in a char array, such as leading spaces.
 */
package com.tf.cvcalc.base.util;

/**
 * Helpers on char arrays.
 */
public final class CharArrayUtil {

    private CharArrayUtil() {
    }

    /** The first index at or after {@code from} whose char is not {@code c}, else the length. */
    public static int skip(char[] chars, int from, char c) {
        int i = from;
        // A start at or past the end comes back unchanged. "  ab" skipping ' ' from 0 gives 2, and
        // an array made only of c gives its length.
        while (i < chars.length && chars[i] == c) {
            i++;
        }
        return i;
    }
}
