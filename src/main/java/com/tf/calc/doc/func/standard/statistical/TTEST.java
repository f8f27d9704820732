package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.statistical.AVERAGE;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

import java.util.ArrayList;
import java.util.List;

/**
 * TTEST implementation
 *
 */
public class TTEST extends BaseFunction {

  public TTEST() {
    functionClass = 1;
    this.setTypeCode( (byte) 97);
    this.setFlags( (byte) 18);
  }

  /**
   * The two samples are taken as arrays, while tails and type are taken as numbers.
   */
  public Object getParamType(int paramNum)
  {
    if (paramNum == 0) return arrayArg;
    else if (paramNum == 1) return arrayArg;
    else if (paramNum == 2) return numberArg;
    else  return numberArg;
  }  
  
  /**
   * The required count of the arguments.
   *
   * @return The required count of the arguments.
   */
  public int requiredArgCount() {
    return 1;
  }


  private static final int[] argKinds = {2, 2, 1, 1};
  public int[] getArgKinds() {
    return argKinds;
  }



  /**
   * Evaluate the function.
   *
   * @param cc
   *            the CalcContext for evaluation
   *
   * @param args
   *            the array of the arguments
   *
   * @param row
   *            the row of the cell being evaluated
   *
   * @param col
   *            the col of the cell being evaluated
   *
   * @param sheet
   *            the sheet of the cell being evaluated
   *
   * @return the result. It might be an ErrorValue.
   */
  protected final Object evaluate(CalcContext cc, Object[] args, int sheet, int row,
                                  int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      int i;

      if (args[0] instanceof ErrorResult) {
        return new ErrorValue(((ErrorResult) args[0]).getErrorCode());
      }

      Object[][] array1;
      if (args[0] instanceof Object[][]) {
        array1 = (Object[][]) args[0];
      }
      else if (args[0] instanceof Number) {
        array1 = new Object[][] {new Object[] {args[0]}};
      }
      else {
        return new ErrorValue((byte) 2);
      }
      if (args[1] instanceof ErrorResult) {
        return new ErrorValue(((ErrorResult) args[1]).getErrorCode());
      }
      Object[][] array2;
      if (args[1] instanceof Object[][]) {
        array2 = (Object[][]) args[1];
      }
      else if (args[1] instanceof Number) {
        array2 = new Object[][] {new Object[] {args[1]}};
      }
      else {
        return new ErrorValue((byte) 2);
      }

      NumberArgEvaluator nae = numberEvaluator(cc);
      nae.setPosition(sheet, row, col);
      int tails = toInt(Double.valueOf(nae.toDouble(args[2])));
      int scheme = toInt(Double.valueOf(nae.toDouble(args[3])));
      List<Object> list1 = new ArrayList<Object>();
      List<Object> list2 = new ArrayList<Object>();
      // Types 2 and 3 take the numbers of each sample on its own, in samples of any size.
      if (scheme != 1) {
        if (!addNumbers(array1, list1) || !addNumbers(array2, list2)) {
          return new ErrorValue((byte) 2);
        }
        return new Double(tTest(STATISTICAL.toDoubleArray(list1), STATISTICAL.toDoubleArray(list2), tails, scheme));
      }
      // The paired samples must match in rows and in first-row width, or the result is error 6.
      if ( (array1.length != array2.length) || (array1[0].length != array2[0].length)) {
        return new ErrorValue((byte) 6);
      }
      // keep only pairs in which both values are numbers
      for (i = 0; i < array1.length; i++) {
        for (int j = 0; j < array1[0].length; j++) {          
          // An error cell anywhere in either sample makes the whole result error 2.
          if (array1[i][j] instanceof ErrorResult) {
            return new ErrorValue((byte) 2);
          }
          else if (array2[i][j] instanceof ErrorResult) {
            return new ErrorValue((byte) 2);
          }
          else if (array1[i][j] instanceof Number) {
            if (! (array2[i][j] instanceof Number)) {
              return new ErrorValue((byte) 1);
            }
            else {
              list1.add(array1[i][j]);
              list2.add(array2[i][j]);
            }
          }
          else if ( (array1[i][j] == null) && (array2[i][j] instanceof Number)) {
            return new ErrorValue((byte) 1);
          }
        }
      }
      return new Double(tTest(STATISTICAL.toDoubleArray(list1), STATISTICAL.toDoubleArray(list2), tails, scheme));
    }
    catch (FunctionException fex) {
      return new ErrorValue(fex.getErrorCode());
    }
    catch (Throwable e) {
      DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }

  /** Adds the numbers of a sample to the list; false when it holds an error. */
  private static boolean addNumbers(Object[][] array, List<Object> list) {
    for (Object[] line : array) {
      for (Object v : line) {
        if (v instanceof ErrorResult) {
          return false;
        }
        if (v instanceof Number) {
          list.add(v);
        }
      }
    }
    return true;
  }

  /**
   * Returns the t-test value of values1 and values2 given in an array.
   *
   * @param values1
   * @param values2
   * @param tails (1=one-tailed, 2=two-tailed)
   * @param nType (1 = pair samples, 2 homoscedastic, 3 heteroscedastic)
   * @exception FunctionException
   */
  public double tTest(double[] values1, double[] values2, int tails, int nType)
      throws FunctionException {
    // The paired test needs equal lengths. Evaluate always supplies them, but direct callers may
    // not.
    if (values1.length != values2.length && nType == 1) {
      throw new FunctionException((byte) 6);
    }
    // Tails must be 1 or 2 and the type must be 1 to 3. The first sample must also be non-empty.
    // Any other input is error 5.
    if (nType > 3 || nType < 1 || tails < 1.0 || tails > 2.0 || values1.length == 0) {
      throw new FunctionException((byte) 5);
    }

    double tTest, df;
    int nCount1 = values1.length;
    int nCount2 = values2.length;
    double mean1 = AVERAGE.average(values1);
    double mean2 = AVERAGE.average(values2);
    double var1 = VARS.sampleVariance(values1);
    double var2 = VARS.sampleVariance(values2);
    if (nType == 1) {
      double covariance = CORREL.covariance(values1, values2);
      // Scales the covariance by n/(n-1), which is 4/3 for n = 4.
      covariance *= (double) nCount1 / (double) (nCount1 - 1);
      // Variance of the pairwise differences, var1 + var2 - 2*cov. The square root of this divided
      // by n is the standard error.
      double dTemp = var1 + var2 - 2 * covariance;
      dTemp = Math.sqrt(dTemp / nCount1);
      // Constant differences give a zero standard error, which is reported as error 1.
      if (dTemp == 0.0) {
        throw new FunctionException((byte) 1);
      }
      tTest = (mean1 - mean2) / dTemp;
      df = values1.length - 1.0;
    }
    else if (nType == 2) {
      double sx1 = 0.0;
      for (int i = 0; i < nCount1; i++) {
        sx1 += (values1[i] - mean1) * (values1[i] - mean1);
      }
      for (int i = 0; i < nCount2; i++) {
        sx1 += (values2[i] - mean2) * (values2[i] - mean2);
      }
      // Pooled degrees of freedom are n1 + n2 - 2, so 5 and 5 values give 8.
      df = nCount1 + values2.length - 2.0;
      sx1 *= 1.0 / nCount1 + 1.0 / nCount2;
      sx1 /= df;
      sx1 = Math.sqrt(sx1);
      if (sx1 == 0.0) {
        throw new FunctionException((byte) 1);
      }
      tTest = (mean1 - mean2) / sx1;
    }
    else {
      double sd = Math.sqrt(var1 / nCount1 + var2 / nCount2);
      tTest = (mean1 - mean2) / sd;
      double sx1 = var1 / nCount1;
      double sx2 = var2 / nCount2;
      // Welch-Satterthwaite degrees of freedom, which are usually not a whole number.
      df = (sx1 + sx2) * (sx1 + sx2) /
          ( (sx1 * sx1) / (nCount1 - 1.0) + (sx2 * sx2) /
           (nCount2 - 1.0));
    }
    // The two-tailed probability is I_x(df/2, 1/2) with x = df/(df + t*t), and the one-tailed
    // probability is half of it. t = 0 gives x = 1, so the two-tailed probability is 1.
    double dLower = df / (df + tTest * tTest);
    double dFactor = BETADIST.betaIncomplete(0.5 * df, 0.5, dLower);
    if (tails == 1.0) {
      dFactor *= 0.5;
    }
    if (Double.isInfinite(dFactor) || Double.isNaN(dFactor)) {
      throw new FunctionException((byte) 5);
    }
    return dFactor;
  }


}
