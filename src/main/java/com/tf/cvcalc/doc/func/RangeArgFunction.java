package com.tf.cvcalc.doc.func;

/**
 * Marks a function whose arguments are whole ranges, such as STEYX's known_y's and known_x's.
 */
public interface RangeArgFunction {
}
