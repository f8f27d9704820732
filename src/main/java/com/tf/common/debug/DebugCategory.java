/*
 * Tags a logged message with the area it comes from; CALC is the only one.
 */
package com.tf.common.debug;

/**
 * The area of the program a logged message comes from.
 */
public enum DebugCategory {
    CALC
}
