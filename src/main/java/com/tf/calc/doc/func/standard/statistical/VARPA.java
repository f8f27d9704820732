/*
 * Computes a population variance over every argument. evaluate collects all arguments through the
 * array evaluator, with text accepted and empty cells not skipped, and passes the values to
 * VARP.populationVariance. That method divides (n*sum of squares - sum^2), clamped at 0, by n^2.
 * populationVarianceOfArgs runs the same computation on values from STATISTICAL.collectValues.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;

public class VARPA extends BaseFunction {

  public VARPA() {
    functionClass = 1;
    this.setTypeCode( (byte) 5);
    this.setFlags( (byte) 1);
  }

  public int requiredArgCount() {
    return 1;
  }


  private static final int[] argKinds = {6};
  public int[] getArgKinds() {
    return argKinds;
  }
  
  public boolean acceptsText() {
    return true;
  }

  public boolean skipsEmpty() {
    return false;
  }  

  protected final Object evaluate(CalcContext cc, Object[] args, int sheet, int row,
                                  int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
     ArrayArgEvaluator aae = arrayEvaluator(cc);
      aae.collect(sheet, args, 0, 514);
      aae.setStrict(true);
      aae.setKeepEmpty(true);
      // For the values 2 and 4, the sum is 6 and the sum of squares is 20, so populationVariance
      // gives (2*20 - 36)/4 = 1.
      double[] values = aae.getValues();
      // An empty value array makes populationVariance throw, and the catch below returns that code
      // as an ErrorValue.
      return new Double(VARP.populationVariance(values));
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
   * Population variance of the values collected from the arguments.
   */
  public static final synchronized double populationVarianceOfArgs(CalcContext cc, int sheet, Object[] arguments) throws FunctionException {
    return VARP.populationVariance(STATISTICAL.collectValues(cc, sheet, arguments));
  }

}
