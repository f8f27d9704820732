/*
 * Evaluates the normal distribution, either its density or its cumulative value. evaluate reads x,
 * mean and stddev as numbers and the fourth argument as a boolean. normDist applies range checks
 * and then calls computeNormal. The density is computed directly. The cumulative value integrates
 * the Gaussian curve between the mean and x with an 8-point rule on ever more panels, stops once
 * two passes agree within TOLERANCE, and adds the scaled area to 0.5 or subtracts it. Infinite or
 * NaN results become error code 5.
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

/**
 * NORMDIST(arranum,mean,stddev,cumulative)
 */
public class NORMDIST extends BaseFunction {
  private final static int[] ARG_TYPES = {1, 1, 1,
                                          1};

  public NORMDIST() {
    supportFlags = 1;

    setArgumentKind((byte) 35);
    setCategory((byte) 9);
  }

  public int[] getArgTypes() {
    return ARG_TYPES;
  }

  /**
   * Only the fourth argument, the cumulative flag, is treated as a boolean.
   */
  public Object getArgClass(int index) {
    if (index == 3) {
      return booleanArgClass;
    } else {
      return numberArgClass;
    }
  }

  public int getMinArgCount() {
    return 1;
  }

  protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col,
                                  int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      NumberArgEvaluator numberEvaluator = getNumberEvaluator(calcContext);
      numberEvaluator.setPosition(sheet, row, col);

      // fetch the arguments
      double x = numberEvaluator.toDouble(args[0]);
      double mean = numberEvaluator.toDouble(args[1]);
      double stdDev = numberEvaluator.toDouble(args[2]);
      BooleanArgEvaluator booleanEvaluator = getBooleanEvaluator(calcContext);

      booleanEvaluator.setPosition(sheet, row, col);

      boolean cumulative = booleanEvaluator.toBoolean(args[3]);

      return new Double(normDist(x, mean, stdDev, cumulative));
    }
    catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    }
    catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  public static double normDist(double x, double mean, double stddev, boolean cumulative)
          throws FunctionException {
    if (cumulative) {
      // For mean 0 and stddev 1 the open interval is about plus or minus 2147483648; x on or
      // beyond either end gives error 5.
      double maxBoundary = Math.pow(2, 31) * stddev + mean;
      double minBoundary = -1 * (Math.pow(2, 31) * stddev - mean);

      if (x >= maxBoundary || x <= minBoundary) {
        // outside the supported range
        throw new FunctionException((byte) 5);
      }
    }

    if (stddev <= 0) {
      // non-positive stddev must be prevented
      throw new FunctionException((byte) 5);
    }

    // Reached only with stddev > 0, so the divisions by aStddev inside are never by zero or a
    // negative number.
    double ret = computeNormal(x, mean, stddev, cumulative);

    if (Double.isInfinite(ret) || Double.isNaN(ret)) {
      throw new FunctionException((byte) 5);
    }

    return ret;
  }

  public final static int MAX_ITERATIONS = 100;
  public final static double TOLERANCE = 0.0000000001;

  private static double computeNormal(double arg, double aMean, double aStddev, boolean aCumulative) {
    // weights of the 8-point closed Newton-Cotes rule
    double[] weights = new double[8];
    // The eight weights sum to exactly 1.0, so each panel's contribution is step times a weighted
    // average of eight samples.
    double[] samples = new double[8];

    weights[7] = 0.043460648;
    weights[0] = weights[7];
    weights[6] = 0.207002315;
    weights[1] = weights[6];
    weights[5] = 0.0765625;
    weights[2] = weights[5];
    weights[4] = 0.172974537;
    weights[3] = weights[4];

    double ret;
    double infIntegral = 0.0;
    double supIntegral = 0.0;
    double integral;
    // Seeded at 10 and replaced by each pass's total, so every pass after the first is compared
    // with the pass before it.
    double previousIntegral = 10;

    if (aCumulative) {
      if(arg == aMean) {
        // The area from the mean to itself is zero, so the result is exactly one half without
        // integrating.
        return 0.5;
      }
      
      // The limits are ordered so the integral always runs upward from the smaller of x and the
      // mean.
      if(arg < aMean) {
        supIntegral = aMean;
        infIntegral = arg;
      }
      else {
        supIntegral = arg;
        infIntegral = aMean;
      }

      short i;
      short k;
      short j;

      double inf;
      double step;
      double integral1;
      double point;

      for (i = 1; i < MAX_ITERATIONS; i++) {
        integral = 0.0;
        inf = infIntegral;

        // Pass i splits the interval into i equal panels: for an interval 0..1 and i=2, step is
        // 0.5.
        step = ((supIntegral - infIntegral) / i);

        for (k = 1; k < i + 1; k++) {
          integral1 = 0.0;

          for (j = 0; j < 8; j++) {
            // The samples span each panel end to end at eighths of seven: with inf 0 and step 0.5,
            // panel 2 samples 0.5, about 0.571, and on up to 1.0.
            point = inf + (step * (k - 1)) + (step / 7 * j);
            samples[j] = Math.exp(-1 * (point - aMean) * (point - aMean) / aStddev / aStddev / 2);
            integral1 += (step * weights[j] * samples[j]);
          }

          integral += integral1;
        }

        if (Math.abs(previousIntegral - integral) < TOLERANCE) {
          if (arg < aMean) {
            // The area found is on the far side of the mean from x, so for x below the mean it is
            // taken away from one half and otherwise added.
            ret = (0.5 - (integral / aStddev / 2.506628275));
          } else {
            ret = (0.5 + (integral / aStddev / 2.506628275));
          }

          return ret;
        } else {
          previousIntegral = integral;
        }
      }

      // Far in a tail (over about 110 standard deviations) the passes never settle; the whole
      // area then lies below x or above it.
      ret = arg < aMean ? 0 : 1;
    } else {
      // Density at x. With x equal to the mean and stddev 1, the exponential is 1 and the result
      // is about 0.3989.
      double gaussiana = Math.exp(-1 * (arg - aMean) * (arg - aMean) / aStddev / aStddev / 2);

      ret = gaussiana / aStddev / 2.506628275;
    }

    return ret;
  }
}
