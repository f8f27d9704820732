/*
 * Computes the standard error of the predicted y for a least-squares line of y on x, from two
 * range arguments. evaluate collects the arguments as paired number arrays through
 * ArrayPairCollector, rejects unequal cell counts with error code 6, then passes the pairs to
 * computeStandardError. A FunctionException becomes an ErrorValue with its own code; any other
 * failure is logged and becomes error code 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.math.SUM;
import com.tf.calc.doc.func.standard.math.SUMSQ;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.func.ArrayPairCollector;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.RangeArgFunction;

/**
 * <p>
 * Implementation of the Excel STEYX function.
 * </p>
 * 
 */
public class STEYX extends BaseFunction implements RangeArgFunction {

  /** 2 - Range */
  private static final int[] argTypes = { 2, 2 };

  public STEYX() {
    paramMode = 1;
    
    resultMode = defaultResultMode;
    setAttributes((byte) 0x9);
    setExtraAttributes((byte) 0x11);
  }

  public int[] getArgTypes() {
    return argTypes;
  }

  public int getMinArgs() {
    return 1;
  }

  public boolean isVolatile() {
    return true;
  }

  public boolean isCacheable() {
    return false;
  }

  protected final Object evaluate(CalcContext cxt, Object[] args, int sheet, int row, int col,
                            int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
  {
    try {
      double[][] data = ArrayPairCollector.toDoublePairs(cxt, sheet, args[0], args[1], true);
      // The counts come from the raw arguments, not the collected pairs, so a 2×3 and a 3×2 range
      // pass this check.
      if (countCells(args[0]) != countCells(args[1])) {
        return new ErrorValue((byte) 6);
      }
      return new Double(computeStandardError(data[0],data[1]));
    
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());

    } catch (Throwable ignore) {
      DebugLog.logError(DebugCategory.CALC, ignore.getMessage(), ignore);
      return new ErrorValue((byte) 2);
    }
  }

  
  /**
   * A MultiArea is counted by its first area only; anything that is not an array, a MultiArea or a
   * non-error CellArea counts as one cell.
   */
  private int countCells(Object o) {
    if (o instanceof Object[][]) {
      Object[][] o2d = (Object[][])o;
      return o2d.length * o2d[0].length;
    }
    if (o instanceof MultiArea) {
      CellArea range1 = ((MultiArea)o).getArea(0);
      return range1.getRowCount() * range1.getColumnCount();
    }
    if ((o instanceof CellArea) && (!(o instanceof ErrorResult))) {
      CellArea range1 = (CellArea)o;
      return range1.getRowCount() * range1.getColumnCount(); 
    }
    return 1;
  }


  /**
   * 
   * <p>
   * calculate standard error
   * </p>
   * 
   * @param y dependent array
   * @param x independent array
   * @return standard error
   * @throws FunctionException 
   */
  public final static synchronized double computeStandardError(double[] y, double[] x) throws FunctionException {
    double sum_x2, sum_y2, n_sum_xy, sum_xy, sum_x, sum_y, root_fraction_sum,
        n_sum_x, n_sum_y, variance, root_fraction, stereyx, factor;

    if (y.length == 0 || x.length == 0) {
      throw new FunctionException((byte) 1);
    }

    // A length above 2 is required because the divisor n(n−2) below is zero for n = 2; smaller
    // inputs fail with error code 1.
    if (y.length > 2 || x.length > 2) {
      sum_x = SUM.sum(x);
      sum_y = SUM.sum(y);
      
      sum_x2 = SUMSQ.sumOfSquares(x);
      sum_y2 = SUMSQ.sumOfSquares(y);

      sum_xy = 0;
      // n and this loop use y's length, so x is read at the same indices and needs at least as
      // many entries.
      for (int i = 0; i < y.length; i++) {
        sum_xy += x[i] * y[i];
      }

      n_sum_y = y.length * sum_y2 - sum_y * sum_y;
      factor = y.length * sum_x2;

      // nΣx² equals (Σx)² when all x are equal, which would make n_sum_x zero in the division
      // below.
      if (factor == sum_x * sum_x) {
        throw new FunctionException((byte) 1);
      }

      n_sum_x = y.length * sum_x2 - sum_x * sum_x;
      n_sum_xy = y.length * sum_xy - sum_x * sum_y;
      // For x = {1,2,3}, y = {1,2,4}: n_sum_y = 63 − 49 = 14, n_sum_x = 42 − 36 = 6, n_sum_xy = 51
      // − 42 = 9, so root_fraction = 13.5, variance = 0.5 and the result is √(0.5 / 3) ≈ 0.408.
      root_fraction = Math.pow(n_sum_xy, 2) / n_sum_x;
      // Rounding can leave this slightly below 0 when the points lie on a line: it is clamped at 0.
      variance = Math.max(0, n_sum_y - root_fraction);
      root_fraction_sum = 1.0 / (y.length * (y.length - 2));
      
      stereyx = Math.sqrt(root_fraction_sum * variance);
      if (Double.isInfinite(stereyx) || Double.isNaN(stereyx))
        throw new FunctionException((byte) 5);
      return stereyx;

    } else {
      throw new FunctionException((byte) 1);
    }
  }

}
