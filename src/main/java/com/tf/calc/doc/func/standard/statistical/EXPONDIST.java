/*
 * Spreadsheet exponential distribution. evaluate reads x and lambda as numbers and the third
 * argument as a boolean. exponentialDist then returns either the cumulative probability or the
 * density. FunctionException codes become ErrorValue results, and other throwables are logged as
 * error 2.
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

public class EXPONDIST
  extends BaseFunction {

  private static final int[] argTypes = new int[] { 1, 1, 1 };


  public EXPONDIST() {
    evalMode = 1;
    setFunctionCode((byte) 36);
    setArgumentCode((byte) 8);
  }

  public Object getResultType(int idx) {
    // Argument index 2 is the cumulative flag, so its type is reported as boolean; every other
    // index uses the default type.
    if (idx == 2) {
      return booleanArgType;
    }
    return defaultArgType;
  }

  public int[] getParamTypes() {
    return argTypes;
  }

  public int getArgCount() {
    return 1;
  }

  protected final Object evaluate(CalcContext context, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      NumberArgEvaluator numArg = getNumberEvaluator(context);
      numArg.setPosition(sheet, row, col);
      double x = numArg.toNumber(args[0]);
      double lambda = numArg.toNumber(args[1]);

      BooleanArgEvaluator boolArg = getBooleanEvaluator(context);
      boolArg.setPosition(sheet, row, col);
      boolean cumulative = boolArg.toBoolean(args[2]);

      return new Double(exponentialDist(x, lambda, cumulative));
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    } catch (Throwable t) {
      DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);

      return new ErrorValue((byte) 2);
    }
  }

  public double exponentialDist(double x, double lambda, boolean cumulative)
    throws FunctionException {

    // A negative x or a non-positive lambda gives error 5; x = 0 is allowed.
    if (x < 0 || lambda <= 0) {
      throw new FunctionException((byte) 5);
    }

    double res = 0;

    // The cumulative form is 1 - e^(-lambda x) and the density is lambda e^(-lambda x). For x = 1
    // and lambda = 2 these are about 0.8647 and 0.2707.
    if (cumulative) {
      res = 1 - Math.exp((-1) * lambda * x);
    } else {
      res = lambda * Math.exp((-1) * lambda * x);
    }

    if (Double.isInfinite(res) || Double.isNaN(res)) {
      throw new FunctionException((byte) 5);
    }

    return res;
  }


}
