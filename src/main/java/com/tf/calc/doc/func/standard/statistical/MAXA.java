/*
 * Finds the largest value among a mix of arguments: inline arrays, multi-area references, single
 * cell areas and scalar values. Arrays and scalars go straight into a running maximum in evaluate.
 * Cell areas go to the shared CellScanner, which reports each cell to a MaxCellRangeScanListener
 * created for this call. The listener's own maximum is merged in at the end. Any error value met
 * raises FunctionException, which evaluate turns into an ErrorValue; any other throwable is logged
 * and gives error code 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.CellScanListener;
import com.tf.calc.doc.func.CellScanner;
import com.tf.calc.doc.func.basic.statistical.MAX;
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
 * MAXA(value1,value2,...)
 */
public class MAXA extends BaseFunction implements RangeArgumentFunction {
  private final static int[] ARG_TYPES = new int[] {6};

  /**
   * Kept per instance and reused across calls; the state of a single evaluation lives only in the
   * listener built inside evaluate.
   */
  private CellScanner cellScanner;

  public MAXA() {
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

      // -Double.MAX_VALUE marks "nothing seen yet"; Math.max with any real value replaces it, and
      // it is mapped back to 0 below.
      double maxValue = -Double.MAX_VALUE;

      // A new listener on each call, so a maximum from an earlier evaluation cannot carry over;
      // every area in every argument feeds this one listener.
      MaxCellRangeScanListener maxScanListener = new MaxCellRangeScanListener();

      // iterate through the arguments and track the maximum
      for (int i = 0; i < args.length; i++) {
        if (args[i] instanceof Object[][]) {
          // For {{4,"a"},{9,TRUE}} only 4 and 9 are Numbers, so this contributes 9; text and
          // Boolean entries in an inline array are ignored.
          maxValue = Math.max(maxValue, maxOfValues((Object[][]) args[i]));
        } else if (args[i] instanceof MultiArea) {
          MultiArea multiRegion = (MultiArea) args[i];

          for (int r = 0; r < multiRegion.getAreaCount(); r++) {
            // Each sub-area of a multi-area reference is scanned in turn into the same listener.
            cellScanner.scan(calcContext, sheet, multiRegion.getArea(r), maxScanListener);
          }
        } else if (args[i] instanceof CellArea &&
                   !(args[i] instanceof ErrorResult)) {
          // An argument that is both a CellArea and an ErrorResult does not reach this branch; it
          // falls through to the scalar branch below.
          cellScanner.scan(calcContext, sheet, (CellArea) args[i], maxScanListener);
        } else {
          if (args[i] instanceof BlankValue) {
            // A blank scalar argument counts as 0, so MAXA(-5, blank) gives 0, not -5.
            maxValue = Math.max(maxValue, 0.0);
          } else {
            // Any other scalar is converted here; a FunctionException thrown by the conversion
            // ends the call with that error code.
            maxValue = Math.max(maxValue, StringValueResolver.toDouble(calcContext, isInvariant, false, args[i]));
          }
        }
      }

      // The direct arguments and the scanned areas are tracked apart until this point.
      maxValue = Math.max(maxValue, maxScanListener.getMax());

      // When nothing contributed, for example when every argument is an array of text only, the
      // sentinel is still in place and the result is 0.
      if (maxValue == -Double.MAX_VALUE) {
        maxValue = 0.0;
      }

      Object ret = new Double(maxValue);

      if (FormulaValues.isArrayResult(resultClass)) {
        // A caller that wants an array result gets the number wrapped as a 1x1 array.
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
   * Only Number entries take part; the first ErrorResult found aborts with its code. An array
   * without any numbers returns -Double.MAX_VALUE, which the caller treats as empty.
   */
  public static double maxOfValues(Object[][] objects) throws FunctionException {
    double maxValue = -Double.MAX_VALUE;

    for (int i = 0; i < objects.length; i++) {
      for (int j = 0; j < objects[i].length; j++) {
        Object value = objects[i][j];

        if (value instanceof Number) {
          Number number = (Number) value;

          maxValue = Math.max(maxValue, number.doubleValue());
        }
        else if (value instanceof ErrorResult) {
          throw new FunctionException(((ErrorResult) value).getErrorCode());
        }
      }
    }

    return maxValue;
  }

  /**
   * Per-cell rule: a boolean counts 1 or 0 and text counts 0, each only when hasValue is set. An
   * error cell throws at once, stopping the scan. Every other entry contributes getNumberValue
   * whether or not hasValue is set.
   */
  class MaxCellRangeScanListener
          implements CellScanListener {
    private double maxValue;

    private MaxCellRangeScanListener() {
      maxValue = -Double.MAX_VALUE;
    }

    public void visitCell(boolean hasValue, CellEntry entry)
            throws FunctionException {
      if (entry.isBoolean()) {
        if (hasValue) {
          double value = (entry.getBooleanValue() ? 1 : 0);

          maxValue = Math.max(maxValue, value);
        }
      }
      else if (entry.isText()) {
        if (hasValue) {
          maxValue = Math.max(maxValue, 0.0);
        }
      }
      else if (entry.isError()) {
        throw new FunctionException(ErrorValue.toErrorCode(entry.getErrorValue()));
      }
      else {
        maxValue = Math.max(maxValue, entry.getNumberValue());
      }
    }

    public double getMax() {
      return maxValue;
    }

    public byte getScanFlags() {
      return 60;
    }
  }

  /**
   * A separate static path that gathers values with STATISTICAL.collectValues and reduces them
   * with MAX.maxOf, instead of using the scanner and listener.
   */
  public static final synchronized double computeMax(CalcContext calcContext, int sheetIndex, Object[] args)
          throws FunctionException {
    return MAX.maxOf(STATISTICAL.collectValues(calcContext, sheetIndex, args));
  }
}
