/*
 * Returns the standard normal cumulative value for z by calling NORMDIST.normDist with mean 0,
 * stddev 1 and the cumulative flag set. Any range or result error surfaces as error code 5, and
 * unexpected throwables are logged and give 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * NORMSDIST(z)
 */
public class NORMSDIST extends BaseFunction {
  private final static int[] ARG_TYPES = {1};

  public NORMSDIST() {
    setArgumentKind((byte) 25);
    setCategory((byte) 1);
  }

  public int[] getArgTypes() {
    return ARG_TYPES;
  }

  public int getMinArgCount() {
    return 1;
  }

  protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col,
                                  int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      NumberArgEvaluator numberEvaluator = getNumberEvaluator(calcContext);

      numberEvaluator.setPosition(sheet, row, col);

      // fetch the first argument
      double z = numberEvaluator.toDouble(args[0]);

      return new Double(standardCdf(z));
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
   * Inherits normDist's limits, so z at or beyond about plus or minus 2147483648 gives error 5. z
   * = 0 returns 0.5 through the early exit in the integration.
   */
  public static synchronized double standardCdf(double z)
          throws FunctionException {
    double ret = NORMDIST.normDist(z, 0, 1, true);
    if (Double.isInfinite(ret) || Double.isNaN(ret)) {
      throw new FunctionException((byte) 5);
    }

    return ret;
  }
}
