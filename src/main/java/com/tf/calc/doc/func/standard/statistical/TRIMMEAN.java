package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * Spreadsheet function that averages the first argument's values after dropping an equal count of
 * the smallest and largest. The second argument gives the fraction to drop.
 */
public class TRIMMEAN extends BaseFunction {


  /**
   * Default constructor
   */
  public TRIMMEAN() {
    functionClass = 1;
    this.setTypeCode( (byte) 42);
    this.setFlags( (byte) 1);
  }


  /**
   * The required count of the arguments.
   *
   * @return The required count of the arguments.
   */
  public int requiredArgCount() {
    return 1;
  }


  private static final int[] argKinds = {3, 1};
  public int[] getArgKinds() {
    return argKinds;
  }

  /**
   * Converts the arguments to argument arrays.
   *
   * @param args the arguments
   * @return the argument arrays
   */
  public Object [][] toArgArrays(Object[] args) {
    return FormulaValues.toArgArrays(this, args);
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
      ArrayArgEvaluator aae = arrayEvaluator(cc);
      aae.collect(sheet, args[0]);
      double[] x = aae.getValues();
      NumberArgEvaluator nae = numberEvaluator(cc);
      nae.setPosition(sheet, row, col);
      double percent = nae.toDouble(args[1]);
      return new Double(trimmedMean(x, percent));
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
   * Returns the trimmed mean value of values, given the percent of values to drop. Is used by the TRIMMEAN
   * norm function.
   *
   * @param values
   * @param percent Percent to drop from the total value of values
   * @exception FunctionException
   */
  public static final synchronized double trimmedMean(double[] values, double percent)
      throws FunctionException {
    // The fraction may be 0 but must stay below 1. Any value outside that range is error 5.
    if (percent < 0.0 || percent >= 1.0) { // percent must be >=0 and <1
      throw new FunctionException((byte) 5);
    }

    double[] sortedvalues = QSORT.sort(values);
    // The count is truncated and then removed from each end. For example, 10 values at 0.25 give
    // 10*0.25/2 = 1.25, so 1 value is dropped from each side and 8 are averaged.
    int rTrim = (int)
              (sortedvalues.length * percent / 2.0); /* Count of elements to be excluded from the left and
                                                      * right sides of the sorted values using the percent
                                                      * argument */
    double sum = 0.0;
    for (int i = rTrim; i < sortedvalues.length-rTrim; i++) {
      sum += sortedvalues[i];
    }
    // Because percent is below 1, 2*rTrim is always less than any non-zero length. This branch is
    // therefore hit only by empty input, which gives error 1.
    if (sortedvalues.length-2*rTrim == 0) {
      throw new FunctionException((byte) 1);
    }
    double rMean = sum / (sortedvalues.length-2*rTrim);
    if (Double.isInfinite(rMean) || Double.isNaN(rMean)) {
       throw new FunctionException((byte) 5);
    }
    return rMean;
  }


}
