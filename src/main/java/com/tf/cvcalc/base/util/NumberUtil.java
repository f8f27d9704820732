package com.tf.cvcalc.base.util;

/**
 * Number helpers under the names LINEST calls.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    public static double normalize(double d) { return NumericUtils.round(d); }
}
