/*
 * Evaluates a spreadsheet inverse t-distribution: evaluate reads a probability and a
 * degrees-of-freedom value as strict numbers and passes them to tInverse. tInverse searches for
 * the x at which BETADIST.betaIncomplete(df/2, 0.5, df/(df+x*x)) equals the probability. It first
 * widens an interval until the function changes sign across it, then narrows that interval with
 * Brent's root-finding scheme. Each stage is limited to 100 rounds. Any failure becomes a
 * FunctionException, which evaluate turns into an ErrorValue.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class TINV extends BaseFunction {

  public TINV() {
    functionClass = 1;
    this.setTypeCode( (byte) 1);
    this.setFlags( (byte) 1);
  }

  public int requiredArgCount() {
    return 1;
  }

  private static final int[] argKinds = { 1, 1};
  public int[] getArgKinds() {
    return argKinds;
  }

  /**
   * A FunctionException is returned as an ErrorValue carrying its own code. Any other Throwable is
   * logged and falls through to the fixed ErrorValue at the end.
   */
  protected final Object evaluate(CalcContext cc, Object[] args, int sheet, int row, int col,  int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      NumberArgEvaluator nae = numberEvaluator(cc);
      nae.setPosition(sheet, row, col);
      nae.setStrict(true);
      double probability = nae.toDouble(args[0]);
      double degreesOfFreedom = nae.toDouble(args[1]);
      return new Double(tInverse(probability, degreesOfFreedom));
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
  * Returns two-tailed t-value for student's t distribution.
  *
  * @param probability
  * @param degreesOfFreedom
  * @exception FunctionException
  */
  public double tInverse(double probability, double degreesOfFreedom)
      throws FunctionException {
    int nMaxIterations = 100;
    double rLower = 0.0;
    double rUpper = 1.0;
    double rFactor = 1.6;
    double eps = 3.0e-7;
    double tiny = 1.0e-7;
    // A degrees-of-freedom value below 1, or a probability outside 0..1, fails before any search
    // starts.
    if (degreesOfFreedom < 1 || probability < 0 || probability > 1) {
      throw new FunctionException((byte) 5);
    }
    double x1 = rLower;
    double x2 = rUpper;
    // The search works on betaIncomplete(...) minus the probability, so the root is where this
    // difference is zero. x enters only as x*x, so x and -x give the same value.
    double prob1 = BETADIST.betaIncomplete(degreesOfFreedom * 0.5, 0.5,
        degreesOfFreedom / (degreesOfFreedom + x1 * x1)) - probability;
    double prob2 = BETADIST.betaIncomplete(degreesOfFreedom * 0.5, 0.5,
        degreesOfFreedom / (degreesOfFreedom + x2 * x2)) - probability;
    // find two x-values which bracket the desired result
    int i;
    // Each round moves the end with the smaller difference 1.6 interval widths away from the other
    // end. From 0 and 1 this gives x1 = -1.6 or x2 = 2.6. The loop stops once the two differences
    // have opposite signs.
    for (i = 1; i <= nMaxIterations; i++) {
      if (prob1 * prob2 < 0.0) {
        break;
      }
      if (Math.abs(prob1) < Math.abs(prob2)) {
        x1 += rFactor * (x1 - x2);
        prob1 = BETADIST.betaIncomplete(degreesOfFreedom * 0.5, 0.5,
            degreesOfFreedom / (degreesOfFreedom + x1 * x1)) -
            probability;
      }
      else {
        x2 += rFactor * (x2 - x1);
        prob2 = BETADIST.betaIncomplete(degreesOfFreedom * 0.5, 0.5,
            degreesOfFreedom / (degreesOfFreedom + x2 * x2)) -
            probability;
      }
    }
    // No sign change was found in 100 widenings, so no bracket exists to refine.
    if (i > nMaxIterations) {
      throw new FunctionException((byte) 5);
    }
    double xa = x1;
    double xb = x2;
    double xc = x2;
    double prob3 = prob2;
    double d = 0.0;
    double e = 0.0;
    // Brent's method: xb is the current best estimate, xc is the opposite-sign end of the bracket,
    // and xa is the previous xb. d holds the last step and e the step before it.
    for (i = 1; i <= nMaxIterations; i++) {
      // refine the root by interpolation or bisection
      if ( (prob2 > 0.0 && prob3 > 0.0) || (prob2 < 0.0 && prob3 < 0.0)) {
        xc = xa;
        prob3 = prob1;
        d = xb - xa;
        e = d;
      }
      // The three points are swapped so that xb always holds the smaller difference.
      if (Math.abs(prob3) < Math.abs(prob2)) {
        xa = xb;
        xb = xc;
        xc = xa;
        prob1 = prob2;
        prob2 = prob3;
        prob3 = prob1;
      }

      // The tolerance scales with |xb|. For xb = 2 it is 2*3e-7*2 + 0.5e-7 = 1.25e-6.
      double tol1 = 2.0 * eps * Math.abs(xb) + 0.5 * tiny;
      double halfWidth = 0.5 * (xc - xb);
      if (Math.abs(halfWidth) <= tol1 || prob2 == 0.0) {
        break;
      }

      // Interpolation is tried only if the step before last was not tiny and the last step reduced
      // the difference. Otherwise the code falls back to bisection.
      if (Math.abs(e) >= tol1 &&
          Math.abs(prob1) > Math.abs(prob2)) {
        double s = prob2 / prob1;
        double p;
        double q;
        // secant or inverse quadratic interpolation
        if (xa == xc) {
          p = 2.0 * halfWidth * s;
          q = 1.0 - s;
        }
        else {
          double r = prob1 / prob3;
          double t = prob2 / prob3;
          p = s * (2.0 * halfWidth * r * (r - t) - (xb - xa) * (t - 1.0));
          q = (r - 1.0) * (t - 1.0) * (s - 1.0);
        }
        if (p > 0.0) {
          q = -q;   // sign assignment
        }
        p = Math.abs(p);
        double min2 = 3.0 * halfWidth * q - Math.abs(tol1 * q);
        double min3 = Math.abs(e * q);
        // The interpolated step is kept only if it stays well inside the bracket and is under half
        // the step before last. This keeps convergence at least as safe as bisection.
        if (2.0 * p < (min2 < min3 ? min2 : min3)) {
          // acceptable interpolation
          e = d;
          d = p / q;
        }
        else {
          // interpolation rejected, use bisection
          d = halfWidth; e = d;
        }
      }
      else {
        // bounds decreasing too slow, use bisection
        d = halfWidth; e = d;
      }

      xa = xb;
      prob1 = prob2;

      // A step smaller than the tolerance is raised to a full tolerance toward xc, so xb always
      // moves.
      if (Math.abs(d) > tol1) {
        xb += d;
      }
      else {
        xb += (halfWidth > 0.0) ? Math.abs(tol1) : -Math.abs(tol1);
      }
      prob2 = BETADIST.betaIncomplete(degreesOfFreedom * 0.5, 0.5,
          degreesOfFreedom / (degreesOfFreedom + xb * xb)) -
          probability;
    }
    // convergence check
    if (i > nMaxIterations) {
      throw new FunctionException((byte) 5);
    }
    x2 = xb;
    // The root is returned only if it is finite.
    if (Double.isInfinite(x2) || Double.isNaN(x2)) {
      throw new FunctionException((byte) 5);
    }
    return x2;
  }
}
