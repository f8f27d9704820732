/*
 * Spreadsheet sum of squared deviations from the mean. evaluate gathers the numeric arguments
 * through a NumberListEvaluator with setSkipInvalid turned on. sumSquaredDeviations then averages
 * the values and adds up each squared distance from that average.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.statistical.AVERAGE;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberListEvaluator;

public class DEVSQ
  extends BaseFunction {

  private static final int[] argTypes = new int[] { 6 };


  public DEVSQ() {
    evalMode = 1;
    setFunctionCode((byte) 102);
    setArgumentCode((byte) 1);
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
      NumberListEvaluator helper = getNumberListEvaluator(context);

      helper.setArguments(sheet, args);
      helper.setSkipInvalid(true);

      double[] values = helper.getNumbers();

      return new Double(sumSquaredDeviations(values));
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    } catch (Throwable t) {
      DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);

      return new ErrorValue((byte) 2);
    }
  }

  public double sumSquaredDeviations(double[] values)
    throws FunctionException {

    double res = 0;

    // An empty value list gives error 5, so a range with no numbers yields an error rather than 0.
    if (values.length == 0) {
      throw new FunctionException((byte) 5);
    }

    double aver = AVERAGE.average(values);

    // For {1, 2, 3} the mean is 2 and the result is 1 + 0 + 1 = 2.
    for (double value : values) {
      res += Math.pow(value - aver, 2);
    }

    // A sum that overflows to infinity or becomes NaN is reported as error 5.
    if (Double.isInfinite(res) || Double.isNaN(res)) {
      throw new FunctionException((byte) 5);
    }

    return res;
  }


}
