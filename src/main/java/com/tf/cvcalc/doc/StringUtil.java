package com.tf.cvcalc.doc;

/**
 * Value clean-up under the names Statistics calls.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static double normalize(double d) { return com.tf.cvcalc.base.util.NumericUtils.round(d); }
}
