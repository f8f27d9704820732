package com.tf.calc.doc.func;

/**
 * Value conversions under the names LINEST calls.
 */
public final class FunctionUtil {

    private FunctionUtil() {
    }

    public static double[] toDoubleArray(Object[] values) { return ValueConverter.toDoubleArray(values); }
}
