/*
 * Exposes only the error code byte that ErrorValue.toErrorCode reads.
 */
package com.tf.cvcalc.base.formula;

/**
 * A value that stands for a spreadsheet error: 0 #NULL!, 1 #DIV/0!, 2 #VALUE!, 3 #REF!,
 * 4 #NAME?, 5 #NUM!, 6 #N/A.
 */
public interface ErrorResult {

    byte getErrorCode();
}
