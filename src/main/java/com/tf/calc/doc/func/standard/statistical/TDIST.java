package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * <p>
 * Implementation of the Excel TDIST function.
 * </p>
 * 
 */
public class TDIST extends BaseFunction {

  /** Need 3 numbers */
  private static final int[] argTypes = new int[] { 1, 1, 1 };

  public TDIST() {
    paramMode = 1;
    setAttributes((byte) 0xA);
    setExtraAttributes((byte) 0x1);
  }

  public int[] getArgTypes() {
    return argTypes;
  }

  public int getMinArgs() {
    return 1;
  }

  protected final Object evaluate(CalcContext cxt, Object[] args, int sheet, int row, int col,
                            int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
  {
    try {
      NumberArgEvaluator nae = getNumberEvaluator(cxt);
      nae.setPosition(sheet, row, col);
      double xVal       = nae.toNumber(args[0]);   // the cutoff point for which the cumulative distribution function is to be evaluated
      double dof        = nae.toNumber(args[1]);   // the degrees of freedom of the t-distribution
      double type       = toInt(nae.toNumber(args[2]));   // the number of tails to be used for the distribution function, truncated
      return new Double(computeTDistribution(xVal, dof, type));
    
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
   * calculate t-distribution
   * </p>
   * 
   * @param xVal - The point at which to evaluate the t-distribution function
   * @param degreesFreedom - The degrees of freedom of the t-distribution
   * @param type - The number of tails to use for the distribution
   * @return The value of the t-distribution
   * @throws FunctionException 
   */
  public double computeTDistribution(double xVal, double degreesFreedom, double type) throws FunctionException {
    // The type comes truncated, so 1.5 is one-tailed; only 1 halves the result.
    if (xVal < 0 || degreesFreedom < 1 || type < 1
        || type >  2) {
      throw new FunctionException((byte) 5);
    }

    double f = BETADIST.betaIncomplete(0.5 * degreesFreedom,
        0.5, degreesFreedom / (degreesFreedom + xVal * xVal));
    // A single tail is half the two-tailed value, by the distribution's symmetry about zero.
    if (type == 1.0) {
      f *= 0.5;
    }
    if (Double.isInfinite(f) || Double.isNaN(f))
      throw new FunctionException((byte) 5);
    return f;
  }
}
