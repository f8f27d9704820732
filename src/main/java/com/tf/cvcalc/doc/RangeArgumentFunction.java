package com.tf.cvcalc.doc;

/**
 * Marks a function that reads the cells of its range arguments itself.
 */
public interface RangeArgumentFunction {
}
