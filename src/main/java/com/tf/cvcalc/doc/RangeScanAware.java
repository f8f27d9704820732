package com.tf.cvcalc.doc;

/**
 * Marks a function that scans its range arguments cell by cell.
 */
public interface RangeScanAware {
}
