/*
 * Spreadsheet function that turns a probability and a degrees-of-freedom count into an inverse
 * chi-square value. evaluate converts both arguments to numbers at the calling cell and hands them
 * to chiSquareInverse. A FunctionException becomes an ErrorValue carrying its code, and any other
 * throwable is logged and becomes error code 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class CHIINV
  extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 1 };


  public CHIINV() {
    evalMode = 1;
    setFunctionCode((byte) 1);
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

      helper.setStrictMode(false);
      double prob = helper.toNumber(args[0]); // probability
      double freedom = toLong(helper.toNumber(args[1])); // degrees of freedom, truncated

      return new Double(chiSquareInverse(prob, freedom));
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    } catch (Throwable t) {
      DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);

      return new ErrorValue((byte) 2);
    }
  }

  public double chiSquareInverse(double p, double f)
    throws FunctionException {

    // Probabilities must lie in (0, 1] and degrees of freedom in [1, 1e10]; anything else,
    // including a p of exactly 0, gives error code 5.
    if (p <= 0 || p > 1 || f < 1 || f > 1e10) {
      throw new FunctionException((byte) 5);
    }

    // Half the degrees of freedom is passed as the first argument, so f = 4 is passed as 2.0.
    double res = BETAINV.brentInverse(f * 0.5, 0, 1, 0.5, p, 2);

    // A non-finite result from the search is reported as error 5 instead of being returned.
    if (Double.isInfinite(res) || Double.isNaN(res)) {
      throw new FunctionException((byte) 5);
    }

    return res;
  }


}
