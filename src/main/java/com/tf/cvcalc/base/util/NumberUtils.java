/*
 * Forwards roundToPrecision to NumericUtils.round, so it rounds exactly as the other number
 * helpers do.
 */
package com.tf.cvcalc.base.util;

/**
 * Number helpers of the functions.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** The number rounded to 15 significant digits, so that a sum such as 0.1 + 0.2 + 0.7 equals 1. */
    public static double roundToPrecision(double d) { return NumericUtils.round(d); }
}
