package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.math.SUM;
import com.tf.calc.doc.func.standard.math.SUMSQ;
import com.tf.cvcalc.base.func.FunctionException;

/**
 * Sample-variance helper called by TTEST; it is not a spreadsheet function itself.
 */
public class VARS {

  /**
   * Returns the sample variance of the values.
   * Denominator is n * (n - 1).
   * @param values
   * @exception FunctionException
   */
  public static synchronized double sampleVariance(double[] values)
      throws FunctionException {
    try {
      double sum = SUM.sum(values);
      double sumSquared = SUMSQ.sumOfSquares(values);
      // Computes (n*sum of squares - sum^2) / (n(n-1)). For 1, 2, 3 this is (42 - 36)/6 = 1.
      // Rounding can leave the numerator slightly below 0 for equal values: it is clamped at 0.
      double numerator = Math.max(0, values.length * sumSquared - sum*sum);
      double denominator = (values.length * (values.length - 1));
      // With fewer than two values the denominator is 0, which is reported as error 1.
      if (denominator == 0) {
        throw new FunctionException((byte) 1);
      }
      double var = numerator / denominator;
      if (Double.isInfinite(var) || Double.isNaN(var)) {
        throw new FunctionException((byte) 5);
      }
      return var;
    }
    catch (FunctionException fe) {
      throw fe;
    }
   
  }
}
