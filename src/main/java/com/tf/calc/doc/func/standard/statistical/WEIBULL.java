/*
 * Computes the Weibull distribution for spreadsheet cells. evaluate reads x, alpha and beta as
 * numbers and the fourth argument as a boolean, which getParamType also marks as the only boolean
 * parameter. weibullDistribution returns the cumulative value 1 - exp(-(x/beta)^alpha) or the
 * density alpha/beta^alpha * x^(alpha-1) * exp(-(x/beta)^alpha). Any non-finite intermediate or
 * final value is thrown as a FunctionException, which evaluate converts to an ErrorValue.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.BooleanArgEvaluator;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class WEIBULL extends BaseFunction {

  public WEIBULL() {
    functionClass = 1;
    this.setTypeCode( (byte) 35);
    this.setFlags( (byte) 9);
  }


  public int requiredArgCount() {
    return 1;
  }

public Object getParamType(int paramNum) {
    if(paramNum==3)
      return booleanArg;
    else
      return  numberArg;
}

  private static final int[] argKinds = {1,1,1,1};
  public int[] getArgKinds() {
    return argKinds;
  }

  protected final Object evaluate(CalcContext cc, Object[] args, int sheet, int row,
                                  int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      NumberArgEvaluator nae = numberEvaluator(cc);
      nae.setPosition(sheet, row, col);
      double x = nae.toDouble(args[0]);
      double alpha = nae.toDouble(args[1]);
      double beta = nae.toDouble(args[2]);
      BooleanArgEvaluator bae = booleanEvaluator(cc);
      bae.setPosition(sheet, row, col);
      boolean cumulative = bae.toBoolean(args[3]);
      return new Double(weibullDistribution(x, alpha, beta, cumulative));
    }
    catch (FunctionException fex) {
      return new ErrorValue(fex.getErrorCode());
    }
    catch (Throwable e) {
      DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }

  /**
   * Returns the Weibull distribution, cumulative or as density.
   *
   * @param x
   * @param alpha
   * @param beta
   * @param cum
   * @exception FunctionException
   */
  public static final synchronized double weibullDistribution(double x, double alpha, double beta, boolean cum)
      throws FunctionException {
    // x may be 0, but alpha and beta must be strictly positive.
    if (x < 0 || alpha <= 0 || beta <= 0) {

      throw new FunctionException((byte) 5);
    }

    double returnValue;
    // With alpha 1 the distribution is exponential with rate 1/beta. For x = 2 and beta = 2,
    // exp(-1) is about 0.368, so the cumulative value is about 0.632 and the density is about
    // 0.184.
    if (alpha == 1) {
      double lambda = 1 / beta;
      double exp = Math.exp( -lambda * x);
      if (cum) {
        returnValue = 1 - exp;
      }
      else {
        returnValue = lambda * exp;

      }
    }
    else {
      // An overflowing (x/beta)^alpha is rejected before it reaches exp.
      double pot = Math.pow(x / beta, alpha);
      if (Double.isInfinite(pot) || Double.isNaN(pot)) {

        throw new FunctionException((byte) 5);
      }
      double exp = Math.exp( -pot);
      if (cum) {
        returnValue = 1 - exp;
      }
      else {
        // At x = 0 with alpha below 1, Math.pow(0, alpha-1) is infinite, so the density is caught
        // by the finite check below and thrown. With alpha above 1 the density at 0 is 0.
        returnValue = alpha / Math.pow(beta, alpha) *
            Math.pow(x, alpha - 1.0) * exp;
      }
    }
    if (Double.isInfinite(returnValue) || Double.isNaN(returnValue)) {
      throw new FunctionException((byte) 5);
    }
    return returnValue;
  }

}
