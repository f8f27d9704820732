/*
 * Inverts the normal cumulative distribution: given a probability, a mean and a standard
 * deviation, it returns the point below which that probability lies. evaluate reads the three
 * numbers; inverse checks them and hands the search to BETAINV.brentInverse, and any infinite or
 * NaN answer becomes error code 5.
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
 * NORMINV(probability,mean,stddev)
 */
public class NORMINV extends BaseFunction {
  private final static int[] ARG_TYPES = {1, 1, 1};

  public NORMINV() {
    supportFlags = 1;

    setArgumentKind((byte) 10);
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

      // fetch arguments
      double value = numberEvaluator.toDouble(args[0]);
      double mean = numberEvaluator.toDouble(args[1]);
      double stdDev = numberEvaluator.toDouble(args[2]);

      return new Double(inverse(value, mean, stdDev));
    }
    catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    }
    catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
  
  public static synchronized double inverse(double value, double mean, double stdDev)
          throws FunctionException {
    // stdDev must be positive and the probability strictly between 0 and 1; 0 and 1 themselves are
    // rejected with error 5.
    if(stdDev <=0 || value <= 0 || value >= 1)
      throw new FunctionException((byte) 5);

    // The mean, stdDev and target probability go to the shared Brent-style search; the other
    // arguments are passed as fixed constants.
    double ret = BETAINV.brentInverse(mean, stdDev, 1, 1, value, 3);

    if (Double.isInfinite(ret) || Double.isNaN(ret)) {
      throw new FunctionException((byte) 5);
    }

    return ret;
  }
}
