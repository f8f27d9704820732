/*
 * Finds the smallest value among inline arrays, multi-area references, single cell areas and
 * scalar values. Arrays and scalars go straight into a running minimum inside evaluate. Each cell
 * area is walked by the shared CellScanner, which hands every cell to a MinCellRangeScanListener
 * built for this call, and that listener's minimum is merged in at the end. Error values surface
 * as FunctionException and become an ErrorValue; any other throwable is logged and yields error
 * code 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.CellScanListener;
import com.tf.calc.doc.func.CellScanner;
import com.tf.calc.doc.func.basic.statistical.MIN;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.RangeArgumentFunction;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.formula.StringValueResolver;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.util.CellEntry;

/**
 * Variable arguments.
 */
public class MINA extends BaseFunction implements RangeArgumentFunction {
  private final static int[] ARG_TYPES = new int[] {6};
  /**
   * Reused by every evaluation on this instance; per-call state is held only by the listener that
   * evaluate creates.
   */
  private CellScanner cellScanner;

  public MINA() {
    supportFlags = 1;
    setArgumentKind((byte) 5);
    setCategory((byte) 1);

    this.cellScanner = new CellScanner();
  }

  public int[] getArgTypes() {
    return ARG_TYPES;
  }

  public int getMinArgCount() {
    return 1;
  }

  public boolean isRangeAware() {
    return true;
  }

  public boolean isVolatile() {
    return false;
  }

  protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col,
                                  int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      boolean isInvariant = calcContext.getOptions().isInvariant();

      // Double.MAX_VALUE means "nothing seen yet": the first real value replaces it under
      // Math.min, and it becomes 0 if it survives.
      double minValue = Double.MAX_VALUE;

      // Built afresh each call, so an earlier call's minimum cannot leak in; areas from all
      // arguments feed this single listener.
      MinCellRangeScanListener minScanListener = new MinCellRangeScanListener();

      // iterate through the arguments and track the minimum
      for (int i = 0; i < args.length; i++) {
        if (args[i] instanceof Object[][]) {
          // For {{4,"a"},{-2,TRUE}} only 4 and -2 are Numbers, giving -2; text and Boolean entries
          // in an inline array are skipped.
          minValue = Math.min(minValue, minOfValues((Object[][]) args[i]));
        } else if (args[i] instanceof MultiArea) {
          MultiArea multiRegion = (MultiArea) args[i];

          for (int r = 0; r < multiRegion.getAreaCount(); r++) {
            // The sub-areas of a multi-area reference are scanned one after another into the same
            // listener.
            cellScanner.scan(calcContext, sheet, multiRegion.getArea(r), minScanListener);
          }
        } else if (args[i] instanceof CellArea &&
                   !(args[i] instanceof ErrorResult)) {
          // An argument that is both a CellArea and an ErrorResult bypasses this scan and is
          // handled by the scalar branch below.
          cellScanner.scan(calcContext, sheet, (CellArea) args[i], minScanListener);
        } else {
          if (args[i] instanceof BlankValue) {
            // A blank scalar argument counts as 0, so MINA(5, blank) gives 0 rather than 5.
            minValue = Math.min(minValue, 0.0);
          } else {
            // A FunctionException from the conversion ends the whole call with that error code.
            minValue = Math.min(minValue, StringValueResolver.toDouble(calcContext, isInvariant, false, args[i]));
          }
        }
      }

      // Direct arguments and scanned areas are kept apart until this merge.
      minValue = Math.min(minValue, minScanListener.getMin());

      // Nothing contributed, for example every argument was a text-only array, so the result is 0.
      if (minValue == Double.MAX_VALUE) {
        minValue = 0.0;
      }

      Object ret = new Double(minValue);

      if (FormulaValues.isArrayResult(resultClass)) {
        // Wrapped as a 1x1 array when the caller asks for an array result.
        ret = new Object[][] { { ret } };
      }

      return ret;
    }
    catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    }
    catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  /**
   * Counts only Number entries and aborts on the first ErrorResult. With no numbers it returns
   * Double.MAX_VALUE, which evaluate treats as empty.
   */
  public static double minOfValues(Object[][] objects) throws FunctionException {
    double minValue = Double.MAX_VALUE;

    for (int i = 0; i < objects.length; i++) {
      for (int j = 0; j < objects[i].length; j++) {
        Object value = objects[i][j];

        if (value instanceof Number) {
          Number number = (Number) value;

          minValue = Math.min(minValue, number.doubleValue());
        }
        else if (value instanceof ErrorResult) {
          throw new FunctionException(((ErrorResult) value).getErrorCode());
        }
      }
    }

    return minValue;
  }

  /**
   * Per-cell rule: a boolean counts 1 or 0 and text counts 0, each only when hasValue is set. An
   * error cell throws and stops the scan. Every other entry contributes getNumberValue regardless
   * of hasValue.
   */
  class MinCellRangeScanListener
          implements CellScanListener {
    private double minValue;

    private MinCellRangeScanListener() {
      minValue = Double.MAX_VALUE;
    }

    public void visitCell(boolean hasValue, CellEntry entry)
            throws FunctionException {
      if (entry.isBoolean()) {
        if (hasValue) {
          double value = (entry.getBooleanValue() ? 1 : 0);

          minValue = Math.min(minValue, value);
        }
      }
      else if (entry.isText()) {
        if (hasValue) {
          minValue = Math.min(minValue, 0.0);
        }
      }
      else if (entry.isError()) {
        throw new FunctionException(ErrorValue.toErrorCode(entry.getErrorValue()));
      }
      else {
        minValue = Math.min(minValue, entry.getNumberValue());
      }
    }

    public double getMin() {
      return minValue;
    }

    public byte getScanFlags() {
      return 60;
    }
  }

  /**
   * A separate static route: values are gathered by STATISTICAL.collectValues and reduced by
   * MIN.maxOf's counterpart, MIN.minOf, without the scanner.
   */
  public static final double computeMin(CalcContext calcContext, int sheetIndex, Object[] args)
          throws FunctionException {
    return MIN.minOf(STATISTICAL.collectValues(calcContext, sheetIndex, args));
  }
}
