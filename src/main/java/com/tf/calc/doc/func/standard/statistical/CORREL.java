/*
 * Spreadsheet correlation of two ranges. evaluate extracts paired values and keeps only pairs
 * where both sides are numbers. It rejects input with no usable pair (error 2) or with a single
 * pair (error 1). correlation then divides the population covariance from this class by the
 * product of the STDEVP population standard deviations.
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

public class CORREL
  extends BaseFunction {

  private static final int[] argTypes = new int[] {
    2, 2
  };


  public CORREL() {
    evalMode = 1;
    argModes = arrayArgModes;
    setFunctionCode((byte) 2);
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

      double[] xs = xy[0];
      double[] ys = xy[1];

      // preselection: incl. invalid values
      double[] xs2 = new double[1];
      // xs2 and ys2 start with one NaN slot as a marker. If no valid pair is found the slot stays
      // NaN, and the check after the loop reports error 2.
      double[] ys2 = new double[1];
      xs2[0] = Double.NaN;
      ys2[0] = Double.NaN;

      int l = 0;
      for (int i = 0; i < xs.length; i++) {
        // this ensures that only complete pairs are accepted (i.e. if either x-
        // or y-value of the pair is invalid, then both are omitted)
        if (i >= ys.length || Double.isNaN(xs[i]) || Double.isNaN(ys[i])) {
          continue;
        }
        // The first valid pair fills the marker slot, and each later pair grows both arrays by one
        // after copying the old values. For xs {1, NaN, 3} and ys {2, 5, 4} the result is xs2 {1,
        // 3} and ys2 {2, 4}.
        if (l == 0) {
          xs2[l] = xs[i];
          ys2[l] = ys[i];
        } else {
          double[] backup = xs2;
          xs2 = new double[l + 1];
          System.arraycopy(backup, 0, xs2, 0, backup.length);
          xs2[l] = xs[i];
          backup = ys2;
          ys2 = new double[l + 1];
          System.arraycopy(backup, 0, ys2, 0, backup.length);
          ys2[l] = ys[i];
        }
        l++;
      }

      if (Double.isNaN(xs2[0]) || Double.isNaN(ys2[0])) {
        // no valid pair
        return new ErrorValue((byte) 2);
      }

      if (xs2.length == 1 || ys2.length == 1) {
        // x count < 2 || y count < 2
        return new ErrorValue((byte) 1);
      }

      return new Double(correlation(xs2, ys2));
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    } catch (Throwable t) {
      DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);

      return new ErrorValue((byte) 2);
    }
  }


  public double correlation(double[] xs, double[] ys)
    throws FunctionException {

    // r = cov(x,y) / s(x)*s(y)

    double cov = covariance(xs, ys);

    double stdx = STDEVP.populationStdev(xs);
    double stdy = STDEVP.populationStdev(ys);

    if (stdx == 0 || stdy == 0) {
      // all x and/or y valid values are identical
      throw new FunctionException((byte) 1);
    }

    // For xs2 {1, 3} and ys2 {2, 4} the covariance is 1 and both population deviations are 1, so r
    // = 1 / (1 * 1) = 1.
    double res = cov / (stdx * stdy);

    if (Double.isInfinite(res) || Double.isNaN(res)) {
      throw new FunctionException((byte) 5);
    }

    return res;
  }


  /**
   * Population covariance: the sum of products of deviations from each mean, divided by the count
   * rather than count - 1. Arrays of unequal length give error 2.
   */
  public static synchronized double covariance(double[] xs, double[] ys)
    throws FunctionException {

    double res = 0;

    if (xs.length != ys.length) {
      throw new FunctionException((byte) 2);
    }

    double xMean = AVERAGE.average(xs);
    double yMean = AVERAGE.average(ys);

    final int len = xs.length;

    for (int i = 0; i < len; i++) {
      res += ((xs[i] - xMean) * (ys[i] - yMean));
    }

    res /= len;

    return res;
  }


}
