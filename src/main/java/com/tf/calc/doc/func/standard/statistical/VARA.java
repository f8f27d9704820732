/*
 * Computes a variance over every argument. evaluate collects all arguments through the array
 * evaluator, with text accepted and empty cells not skipped, and passes the values to
 * VAR.variance. sampleVarianceOfArgs gives the same computation to other code, using
 * STATISTICAL.collectValues in place of the evaluator.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.statistical.VAR;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;

public class VARA extends BaseFunction {

  public VARA() {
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

  /**
   * Errors thrown by the collection or by VAR.variance come back as an ErrorValue with their code.
   * Other Throwables are logged and return the fixed ErrorValue.
   */
  protected final Object evaluate(CalcContext cc, Object[] args, int sheet, int row,
                                  int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      ArrayArgEvaluator aae = arrayEvaluator(cc);
      aae.collect(sheet, args, 0, 514);
      aae.setStrict(true);
      aae.setKeepEmpty(true);
      return new Double(VAR.variance(aae.getValues()));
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
   * Sample variance of the values collected from the arguments.
   */
  public static final synchronized double sampleVarianceOfArgs(CalcContext cc, int sheet, Object[] arguments) throws FunctionException {
    // The values come from STATISTICAL.collectValues, so no evaluator or strict and keep-empty
    // settings are involved on this path.
    return VAR.variance(STATISTICAL.collectValues(cc, sheet, arguments));
  }

}
