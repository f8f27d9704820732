/*
 * Computes the negative binomial probability of f failures before the s-th success, with success
 * probability p. evaluate reads three numbers, converts the counts with toInteger, and rejects f <
 * 0 or s < 1 using the unconverted values. negBinomDist then checks p and multiplies a combination
 * term from COMB by p^s and (1-p)^f. Validation failures give error code 5, and unexpected
 * throwables are logged and give 2.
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
 * NEGBINOMDIST(failnum,successnum,probability)
 */
public class NEGBINOMDIST extends BaseFunction {

  private final static int[] ARG_TYPES = {
    1, 1, 1
  };


  public NEGBINOMDIST() {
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

      // fetch the arguments
      double f = numberEvaluator.toDouble(args[0]);
      double s = numberEvaluator.toDouble(args[1]);
      int failureNumber = toInteger(Double.valueOf(f));
      int successNumber = toInteger(Double.valueOf(s));

      double probability = numberEvaluator.toDouble(args[2]);

      // check
      if(f < 0 || s < 1) {
        // The check runs on the raw doubles f and s, not on the converted integers.
        throw new FunctionException((byte) 5);
      }

      return new Double(negBinomDist(failureNumber, successNumber, probability));
    }
    catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    }
    catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  public final static double negBinomDist(int failureNumber, int successNumber, double probability)
          throws FunctionException {
    // p must lie strictly between 0 and 1; both 0 and 1 are rejected.
    if(probability <= 0 || probability >= 1) {
      throw new FunctionException((byte) 5);
    }
    // f+s-1 may not be negative; f=0 together with s=1 gives C(0,0) = 1.
    if(failureNumber+successNumber-1 < 0) {
      throw new FunctionException((byte) 5);
    }

    // Built from s-1 and f+s-1. For f=2, s=3 these are 2 and 4.
    double a = COMB.combination(successNumber-1, failureNumber+successNumber-1);
    double b = Math.pow(probability, successNumber);
    double c = Math.pow(1-probability, failureNumber);

    // For f=2, s=3, p=0.5: b = 0.125 and c = 0.25, so the result is a times 0.03125, which is
    // 0.1875 when a is 6.
    return a * (b * c);
  }

}
