/*
 * Spreadsheet function that counts blank cells in a reference, or in every area of a multi-area
 * reference. For each area it picks a cell matrix: the referenced sheet for a PivotReference, the
 * calling sheet otherwise. It then adds three counts: all cells of the outer column part, all
 * cells of the outer row part, and the inner cells that are empty, blank or formulas with a
 * blank-looking result. Arguments that are not references give error 3.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CellMatrix;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.util.CellInfo;

public class COUNTBLANK
  extends BaseFunction {

  private static final int[] argTypes = new int[] {
    3
  };


  public COUNTBLANK() {
    evalMode = 1;
    setFunctionCode((byte) 39);
    setArgumentCode((byte) 26);
  }

  public int[] getParamTypes() {
    return argTypes;
  }

  public int getArgCount() {
    return 1;
  }

  public boolean acceptsRanges() {
    return true;
  }

  public final boolean allowsReferences() {
    return true;
  }

  protected final Object evaluate(CalcContext context, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      int counter = 0;

      if (args[0] instanceof MultiArea) {
        MultiArea ma = (MultiArea) args[0];

        // Each area is resolved against its own matrix and the counts are summed, so cells where
        // areas overlap are counted once per area.
        for (int i = 0; i < ma.getAreaCount(); i++) {
          CellMatrix matrix = getRangeMatrix(context, ma.getArea(i), sheet);
          counter += countBlankCells(context, matrix, ma.getArea(i));
        }
      } else {
        if (!(args[0] instanceof CellArea) || args[0] instanceof ErrorResult) {
          return new ErrorValue((byte) 3);
        }

        CellArea ca = (CellArea) args[0];

        CellMatrix matrix = getRangeMatrix(context, ca, sheet);
        counter = countBlankCells(context, matrix, ca);
      }

      return new Double(counter);
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    } catch (Throwable t) {
      DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);

      return new ErrorValue((byte) 2);
    }
  }


  /**
   * A PivotReference resolves through its own sheet reference. Any other area takes the context
   * matrix for sheet, the calling sheet.
   */
  private CellMatrix getRangeMatrix(CalcContext context, CellArea src, int sheet)
    throws FunctionException {

    CellMatrix matrix = null;

    if (src instanceof PivotReference) {
      matrix = FormulaValues.resolveMatrix(context, ((PivotReference) src).getSheetRef(), src);
    } else {
      matrix = context.getCellMatrix(sheet);
    }

    return matrix;
  }

  /**
   *
   * @param args
   * @return true if the first argument does not span several sheets
   */
  private final boolean isSingleReference(Object[] args) {
    CellArea ca = (CellArea) args[0];

    if (ca instanceof PivotReference) {
      PivotReference pca = (PivotReference) ca;

      if (pca.getFirstSheet() != pca.getLastSheet()) {
        return false;
      }

      return true;
    }

    return true;
  }

  private final int countBlankCells(CalcContext context, CellMatrix matrix, CellArea src) {
    int bc = 0;

    // The two outer parts are counted as whole rectangles without reading any cell; only the inner
    // part is inspected cell by cell.
    bc += countOuterColumnCells(matrix, src);
    bc += countEmptyCells(matrix, src);
    bc += countOuterRowCells(matrix, src);

    return bc;
  }

  /**
   * Counts all cells of the first outer part of the source range.
   */
  private int countOuterColumnCells(CellMatrix matrix, CellArea src) {
    CellArea area = src.getOuterColumnArea(matrix);

    if (area == null) {
      return 0;
    }

    // A null outer area adds nothing; otherwise every cell in it counts, so a 3-column by 4-row
    // area adds 12.
    return area.getColumnCount() * area.getRowCount();
  }

  /**
   * Counts the blank cells within the inner part of the source range.
   */
  private int countEmptyCells(CellMatrix matrix, CellArea src) {
    final CellArea area = src.getInnerArea(matrix);

    if (area == null) {
      return 0;
    }

    int bc = 0;

    for (int row = area.getFirstRow(); row <= area.getLastRow(); row++) {
      for (int col = area.getFirstCol(); col <= area.getLastCol(); col++) {
        CellInfo cell = matrix.getCell(row, col);

        // Empty or blank cells count at once. A formula counts when its result type is 0 or -1, or
        // when it is type 2 and its string is null or empty. Formulas with other result types and
        // plain values do not count.
        if (cell.isEmpty() || cell.isBlank()) {
          bc++;
        } else if (cell.isFormula()) {
          short type = cell.getFormulaResultType();

          if (type == 0
            || type == -1) {
            bc++;
          } else if (type == 2) {
            // an empty string result counts as blank
            String val = cell.getStringValue(matrix.getBook());
            if (val == null || val.equals("")) {
              bc++;
            }
          }
        }
      } // end col
    } // end row

    return bc;
  }

  /**
   * Counts all cells of the second outer part of the source range.
   */
  private int countOuterRowCells(CellMatrix matrix, CellArea src) {
    CellArea region = src.getOuterRowArea(matrix);

    if (region == null) {
      return 0;
    }

    // As with the column part, a null area adds 0, otherwise columns times rows.
    return region.getColumnCount() * region.getRowCount();
  }


}
