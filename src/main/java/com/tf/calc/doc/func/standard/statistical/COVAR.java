/*
 * Spreadsheet population covariance of two paired ranges. evaluate extracts the paired numbers
 * with PairExtractor and passes them to covariance, which averages the products of deviations from
 * each mean. FunctionException codes become ErrorValue results, and other throwables are logged as
 * error 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.statistical.AVERAGE;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.PairExtractor;

public class COVAR
  extends BaseFunction {

  private static final int[] argTypes = new int[] {
    2, 2
  };


  public COVAR() {
    evalMode = 1;
    argModes = arrayArgModes;
    setFunctionCode((byte) 9);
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
      double[][] xy = PairExtractor.extractPairs(context, sheet, args[0], args[1], true);

      return new Double(covariance(xy[0], xy[1]));
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    } catch (Throwable t) {
      DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);

      return new ErrorValue((byte) 2);
    }
  }


  public double covariance(double[] xs, double[] ys)
    throws FunctionException {

    double res = 0;

    // Empty input gives error 1; arrays of unequal length give error 6.
    if (xs.length == 0 || ys.length == 0) {
      throw new FunctionException((byte) 1);
    }

    if (xs.length != ys.length) {
      throw new FunctionException((byte) 6);
    }

    double xMean = AVERAGE.average(xs);
    double yMean = AVERAGE.average(ys);

    final int len = xs.length;

    for (int i = 0; i < len; i++) {
      res += ((xs[i] - xMean) * (ys[i] - yMean));
    }

    // The sum is checked for overflow before it is divided by the count. For xs {1, 2, 3} and ys
    // {2, 4, 6} the means are 2 and 4, the products are 2, 0 and 2, and the result is 4 / 3.
    if (Double.isInfinite(res) || Double.isNaN(res)) {
      throw new FunctionException((byte) 5);
    }

    res /= len;

    return res;
  }


}
