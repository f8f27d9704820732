/*
 * Spreadsheet function giving the half-width of a confidence interval from a significance level, a
 * standard deviation and a sample size. evaluate converts the three arguments at the calling cell
 * and confidenceInterval does the arithmetic. As in the other functions here, FunctionException
 * codes become ErrorValue results and other throwables are logged as error 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class CONFIDENCE
  extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 1, 1 };


  public CONFIDENCE() {
    evalMode = 1;
    setFunctionCode((byte) 10);
    setArgumentCode((byte) 1);
  }

  public int[] getParamTypes() {
    return argTypes;
  }

  public int getArgCount() {
    return 1;
  }

  protected final Object evaluate(CalcContext context, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      NumberArgEvaluator helper = getNumberEvaluator(context);
      helper.setPosition(sheet, row, col);

      double alpha = helper.toNumber(args[0]);  // significance
      double stdDev = helper.toNumber(args[1]);  // standard deviation
      double n = helper.toNumber(args[2]);  // sample size

      return new Double(confidenceInterval(alpha, stdDev, n));
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    } catch (Throwable t) {
      DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);

      return new ErrorValue((byte) 2);
    }
  }


  public double confidenceInterval(double alpha, double dev, double n)
    throws FunctionException {

    // alpha must lie strictly between 0 and 1, the deviation must be positive and the sample size
    // at least 1; otherwise error 5. A size of 0.5 fails here, before any truncation.
    if (alpha <= 0 || alpha >= 1 || dev <= 0 || n < 1) {
      throw new FunctionException((byte) 5);
    }

    // The quantile search is given half of alpha, so an alpha of 0.05 passes 0.025.
    double z = BETAINV.brentInverse(
      0.0, 1.0,
      1.0, 1.0,
      alpha * 0.5, 3);

    // Only the magnitude of the quantile is used, so a negative quantile still yields a
    // non-negative width.
    z = Math.abs(z);

    // Sample size is truncated, so 2.5 becomes 2 and 50.6 becomes 50.
    n = Math.floor(n);

    // Result is |z| * dev / sqrt(n). With dev 2.5 and n 25 this is |z| * 0.5.
    double res = dev / Math.sqrt(n);
    res *= z;

    return res;
  }


}
