/*
 * Spreadsheet chi-square test that compares an observed matrix with an expected matrix and returns
 * the right-tail probability of the statistic. evaluate turns each argument into an Object[][] (a
 * lone number becomes 1x1) and rejects a single error cell. It then neutralizes error cells
 * pairwise with replaceErrors and hands double matrices to chiTest. chiTest checks the shapes,
 * sums (x - y)^2 / y over usable cells, picks degrees of freedom from the shape and asks CHIDIST
 * for the tail probability.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;

public class CHITEST
  extends BaseFunction {

  private static final int[] argTypes = new int[] {
    2, 2
  };


  public CHITEST() {
    setFunctionCode((byte) 101);
    setArgumentCode((byte) 17);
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

  public boolean isVolatile() {
    return false;
  }

  protected final Object evaluate(CalcContext context, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      // preparing 1st matrix
      Object[][] xs = null;
      // A range arrives as Object[][] and is used as is, a scalar number is wrapped as a 1x1
      // matrix, an error argument returns its own code, and any other type gives error 2.
      if (args[0] instanceof Object[][]) {
        xs = (Object[][]) args[0];
      } else if (args[0] instanceof Number) {
        xs = new Object[][] {{ args[0] }};
      } else if (args[0] instanceof ErrorResult) {
        return new ErrorValue(((ErrorResult) args[0]).getErrorCode());
      } else {
        return new ErrorValue((byte) 2);
      }

      checkSingleError(xs);

      // preparing 2nd matrix
      Object[][] ys = null;
      if (args[1] instanceof Object[][]) {
        ys = (Object[][]) args[1];
      } else if (args[1] instanceof Number) {
        ys = new Object[][] {{ args[1] }};
      } else if (args[1] instanceof ErrorResult) {
        return new ErrorValue(((ErrorResult) args[1]).getErrorCode());
      } else {
        return new ErrorValue((byte) 2);
      }

      checkSingleError(ys);

      // replacing errors
      replaceErrors(xs, ys);

      // calculating
      return new Double(chiTest(
        STATISTICAL.toDoubleMatrix(xs),
        STATISTICAL.toDoubleMatrix(ys)));
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    } catch (Throwable t) {
      DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);

      return new ErrorValue((byte) 2);
    }
  }

  /**
   * Only a 1x1 matrix whose sole cell is an error is rejected, with that cell's code; larger
   * matrices keep their error cells for replaceErrors.
   */
  private void checkSingleError(Object[][] data)
    throws FunctionException {

    if (data.length == 1 && data[0].length == 1) {
      // a single input element that is an error value returns that error
      if (data[0][0] instanceof ErrorResult) {
        throw new FunctionException(((ErrorResult) data[0][0]).getErrorCode());
      }
    }
  }

  /**
   * Wherever either matrix holds an error, both cells at that position become 1, so that pair adds
   * (1 - 1)^2 / 1 = 0 to the statistic. Two passes are needed because the error can sit in either
   * matrix.
   */
  public static final void replaceErrors(Object[][] xs, Object[][] ys) {

    for (int i = 0; i < xs.length; i++) {
      for (int j = 0; j < xs[i].length; j++) {
        if (xs[i][j] instanceof ErrorResult) {
          xs[i][j] = new Double(1);
          ys[i][j] = new Double(1);
        }
      }
    }

    for (int i = 0; i < ys.length; i++) {
      for (int j = 0; j < ys[i].length; j++) {
        if (ys[i][j] instanceof ErrorResult) {
          ys[i][j] = new Double(1);
          xs[i][j] = new Double(1);
        }
      }
    }
  }

  public double chiTest(double[][] x, double[][] y)
    throws FunctionException {

    // Shape is compared by row count and by the length of the first row only; a mismatch, or a 1x1
    // input, gives error 6.
    if (x.length != y.length || x[0].length != y[0].length) {
      throw new FunctionException((byte) 6);
    }

    if (x.length == 1 && x[0].length == 1) {
      throw new FunctionException((byte) 6);
    }

    // Identical matrices give a zero statistic, so a probability of 1 is returned at once. A NaN
    // at the same place in both still counts as different, because NaN != NaN.
    if (isSameMatrix(x, y)) {
      return 1;
    }

    double res = 0;

    int rlen = x.length;
    int clen = x[0].length;

    int nans = 0;

    // calculating chi-square
    for (int r = 0; r < rlen; r++) {
      for (int c = 0; c < clen; c++) {
        // skipping invalid values
        if (Double.isNaN(x[r][c]) || Double.isNaN(y[r][c])) {
          nans++;
          continue;
        }
        // checking for divide-by-zero
        if (y[r][c] == 0) {
          throw new FunctionException((byte) 1);
        }
        double p = x[r][c] - y[r][c];
        res += (Math.pow(p, 2) / y[r][c]);
      }
    }

    // If every pair was skipped there is no statistic, so the result is error 1.
    if (rlen * clen == nans) {
      // all values are invalid
      throw new FunctionException((byte) 1);
    }

    int df = 0;

    // degrees of freedom
    if (rlen > 1 && clen > 1) {
      df = (rlen - 1) * (clen - 1) - df;
    } else if (rlen == 1 && clen > 1) {
      df = (clen - 1) - df;
    } else {
      df = (rlen - 1) - df;
    }

    // calculating p-value
    res = CHIDIST.chiSquareRightTail(res, df);

    if (Double.isInfinite(res) || Double.isNaN(res)) {
      throw new FunctionException((byte) 5);
    }

    return res;
  }


  private final boolean isSameMatrix(double[][] x, double[][] y) {
    if (x.length != y.length) {
      return false;
    }

    for (int i = 0; i < x.length; i++) {
      if (!isSameRow(x[i], y[i])) {
        return false;
      }
    }

    return true;
  }

  private final boolean isSameRow(double[] x, double[] y) {
    if (x.length != y.length) {
      return false;
    }

    for (int i = 0; i < x.length; i++) {
      if (x[i] != y[i]) {
        return false;
      }
    }

    return true;
  }


}
