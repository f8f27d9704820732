/*
 * Adapts a CellRangeScanListener to the inherited CellScanner walk by wrapping it in a
 * CellScanListener that forwards each cell and the scan flags.
 */
package com.tf.calc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.util.CellEntry;
import com.tf.cvcalc.doc.util.ScannedCell;

/**
 * The cell scanner for a CellRangeScanListener.
 */
public class RangeScanner extends CellScanner {

    public void scan(CalcContext context, int sheet, CellArea area, final CellRangeScanListener listener)
            throws FunctionException {
        // The anonymous CellScanListener makes this call resolve to the inherited scan, not to
        // this method again.
        scan(context, sheet, area, new CellScanListener() {
            public void visitCell(boolean hasValue, CellEntry entry) throws FunctionException {
                // The cast holds because CellScanner.scan only ever passes ScannedCell objects.
                listener.scanCell(hasValue, (ScannedCell) entry);
            }

            public byte getScanFlags() {
                return listener.getScanFlags();
            }
        });
    }
}
