/*
 * Gives CellEntry's getters the names AVERAGEA calls. Each one only forwards, so the same casts
 * and preconditions apply.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.base.formula.ErrorResult;

/**
 * A scanned cell under the names AVERAGEA reads.
 */
public class ScannedCell extends CellEntry {

    public ScannedCell(Object value) {
        super(value);
    }

    public boolean getBoolean() { return getBooleanValue(); }
    public ErrorResult getError() { return getErrorValue(); }
    public double getNumber() { return getNumberValue(); }
}
