package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.math.SUM;
import com.tf.calc.doc.func.standard.math.SUMSQ;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * Population variance of all argument values, dividing by n rather than n - 1.
 */
public class VARP extends BaseFunction {

  public VARP() {
    functionClass = 1;
    this.setTypeCode( (byte) 98);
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
      // Collects with flag 0, where VARA and VARPA pass 514.
      aae.collect(sheet, args, 0, 0);
      aae.setStrict(true);
      aae.setKeepEmpty(true);
      double[] values = aae.getValues();      
      return new Double(populationVariance(values));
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
   * Variance of population. Is used by the VARP norm function.
   *
   * Denominator is the squared number of values.
   *
   * @param values
   * @exception FunctionException
   */
  public static final synchronized double populationVariance(double[] values)
      throws FunctionException {
    double sum = SUM.sum(values);
    double sumsquared = SUMSQ.sumOfSquares(values);
    // Empty input is error 1. The sums above are computed first, so SUM and SUMSQ also receive the
    // empty array.
    if (values.length == 0) {
      throw new FunctionException((byte) 1);
    }
    // Computes (n*sum of squares - sum^2) / n^2. For 1, 2, 3 this is (3*14 - 36)/9 = 6/9, about
    // 0.667. Rounding can leave the numerator slightly below 0 for equal values: it is clamped at 0.
    double var = Math.max(0, values.length * sumsquared - sum*sum ) / (values.length*values.length) ;
    if (Double.isInfinite(var) || Double.isNaN(var)) {
      throw new FunctionException((byte) 5);
    }
    return var;
  }

}
