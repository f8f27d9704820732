package com.tf.calc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.util.CellEntry;

/**
 * Receives the cells a CellScanner reads.
 */
public interface CellScanListener {

    /** A cell of the kinds the flags ask for; hasValue is true for a cell of a used row. */
    void visitCell(boolean hasValue, CellEntry entry) throws FunctionException;

    /** The kinds of cell to hand over: the CellScanner constants added together. */
    byte getScanFlags();
}
