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
 * S.D. In the matrix function
 * 
 */
public class STDS extends BaseFunction {

  private static final int[] argTypes = new int[] { 6 };

  public STDS() {
    setAttributes((byte) 0x4);
  }

  public int[] getArgTypes() {
    return argTypes;
  }

  public int getMinArgs() {
    return 1;
  }

  public boolean isVolatile() {
    return true;
  }

  public boolean isCacheable() {
    return false;
  }

  protected final Object evaluate(CalcContext cxt, Object[] args, int sheet, int row, int col,
                            int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
  {
    try {
      ArrayArgEvaluator gae = getArrayEvaluator(cxt);
      gae.collect(sheet, args[0]);
      double[] data = gae.getValues();
      // The values go straight to the sample formula. An empty or one-value collection ends as NaN
      // there and comes back as the FunctionException's error code.
      return new Double(computeSampleStdDev(data));
    
    } catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());

    } catch (Throwable ignore) {
      DebugLog.logError(DebugCategory.CALC, ignore.getMessage(), ignore);
      return new ErrorValue((byte) 2);
    }
  }


  /**
   * 
   * <p>
   * computes S.D.
   * </p>
   * 
   * @param data - non-empty double[]
   * @return the standard deviation of the values in the specified array. 
   * @throws FunctionException 
   */
  public synchronized static double computeSampleStdDev(double[] data) throws FunctionException {
    try {
      double sum = SUM.sum(data);
      double sqsum = SUMSQ.sumOfSquares(data);
      // Sample variance is (nΣx² − (Σx)²) / (n(n−1)). For {2,4,6}: (3·56 − 144) / 6 = 4, so the
      // deviation is 2. With n below 2 the divisor is 0. Rounding can leave the numerator slightly
      // below 0 for equal values, so it is clamped at 0.
      double var = Math.max(0, data.length * sqsum - sum * sum) / (double)(data.length * (data.length - 1));
      double stdDev = Math.sqrt(var);
      if (Double.isInfinite(stdDev) || Double.isNaN(stdDev))
        throw new FunctionException((byte) 5);
      return stdDev;
    
    } catch (FunctionException ex) {
      throw ex;
    }
  }

}
