/*
 * Spreadsheet function returning the smallest number of successes whose cumulative binomial
 * probability reaches a criterion. evaluate truncates the trial count to an int and reads the
 * success probability and the criterion. criticalTrials then adds the binomial terms upward from
 * zero successes, using COMB.combination for each coefficient.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class CRITBINOM
  extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 1, 1 };


  public CRITBINOM() {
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

      int n = toInt(Double.valueOf(helper.toNumber(args[0])));
      double p = helper.toNumber(args[1]);
      double a = helper.toNumber(args[2]);

      return new Double(criticalTrials(n, p, a));
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    } catch (Throwable t) {
      DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);

      return new ErrorValue((byte) 2);
    }
  }

  public double criticalTrials(int n, double p, double a)
    throws FunctionException {

    // The trial count must be non-negative and both probabilities strictly inside (0, 1);
    // otherwise error 5.
    if (n < 0 || p <= 0 || p >= 1 || a <= 0 || a >= 1) {
      throw new FunctionException((byte) 5);
    }

    double res = 0;

    // Each pass adds C(n, i) p^i (1 - p)^(n - i) to the running sum and stops at the first i where
    // the sum reaches a, returning i. For n = 2, p = 0.5 and a = 0.6, i = 0 gives 0.25 and i = 1
    // adds 0.5 to reach 0.75, so the result is 1.
    for (int i = 0; i <= n; i++) {
      double y = COMB.combination(i, n);
      y *= Math.pow(p, i);
      y *= Math.pow((1 - p), n - i);
      res += y;

      if (res >= a) {
        res = i;
        break;
      }

      if (Double.isInfinite(res) || Double.isNaN(res)) {
        throw new FunctionException((byte) 5);
      }
    }

    return res;
  }


}
