/*
 * Returns the z value of the standard normal distribution for a probability, by calling
 * NORMINV.inverse with mean 0 and stdDev 1. Out-of-range input and non-finite results give error
 * code 5, and any other throwable is logged and yields error 2.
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
 * NORMSINV(probability)
 */
public class NORMSINV extends BaseFunction {
  private final static int[] ARG_TYPES = {1};

  public NORMSINV() {
    setArgumentKind((byte) 0);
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
      double p = numberEvaluator.toDouble(args[0]);
      
      return new Double(standardInverse(p));
    }
    catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    }
    catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  public static synchronized double standardInverse(double arg)
          throws FunctionException {
    // The range is checked here before delegating, so an input such as 0 or 1 is rejected without
    // starting the search.
    if (arg <= 0 || arg >= 1) {
      throw new FunctionException((byte) 5);
    }

    // The search runs on the unit normal, so the answer is already in z units and needs no
    // rescaling.
    double ret = NORMINV.inverse(arg, 0, 1);
    if (Double.isInfinite(ret) || Double.isNaN(ret)) {
      throw new FunctionException((byte) 5);
    }

    return ret;
  }
}
