package com.tf.calc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.util.ScannedCell;

/**
 * Receives the cells a RangeScanner reads.
 */
public interface CellRangeScanListener {

    /** A cell of the kinds the flags ask for; isValidRow is true for a cell of a used row. */
    void scanCell(boolean isValidRow, ScannedCell cell) throws FunctionException;

    /** The kinds of cell to hand over: the CellScanner constants added together. */
    byte getScanFlags();
}
