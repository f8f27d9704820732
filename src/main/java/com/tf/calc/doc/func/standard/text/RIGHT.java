/*
 * Implements the RIGHT text function. evaluate reads the text and, only when exactly two arguments
 * are present, a character count; otherwise the count stays 1. rightText then returns that many
 * trailing characters. FunctionException codes become ErrorValues, and other throwables are logged
 * and give code 2.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.func.TextUtil;
import com.tf.cvcalc.doc.CalcContext;

/**
 * implementation for the excel function RIGHT
 */
public class RIGHT extends BaseFunction {

  {
    defaultArgMode = 1;
  }

  public RIGHT() {
    setFunctionID((byte)21);
    setCategory((byte)13);
  }
  
  private static final int[] paramTypes = new int[] {1, 1};
  
  public Object getDefaultArg(int i) {
    if (i == 0) {
      return "";
    }
    return emptyArg;
  }

  public int[] getParamTypes() {
    return RIGHT.paramTypes;
  }

  public int getRequiredArgCount() {
    return 1;
  }

  public boolean isArgsAllowed() {
    return true;
  }
  
  protected final Object evaluate(final CalcContext cc, Object[] args, final int sheet, final int row, final int col,
      int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {

    try {
      TextArgEvaluator ev = getTextEvaluator(cc);
      ev.setPosition(sheet, row, col);
      String oldTxt = TextUtil.normalize(ev.getText(args[0]));
      int numOfChars = 1;

      if (args.length == 2) {
        NumberArgEvaluator ev2 = getNumberEvaluator(cc);
        ev2.setPosition(sheet, row, col);
        numOfChars = toInt((Double)ev2.getNumber(args[1]));
      }
      return RIGHT.rightText(oldTxt, numOfChars);
    } catch (FunctionException fe) {
      return new ErrorValue(fe.getErrorCode());
    } catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  /**
   * returns RIGHTMOST substring
   * @param 문자열
   * @return String 결과 문자열을 반환한다.
   */
  public static final synchronized String rightText(String oldText, int numOfChars)
      throws FunctionException {

    try { // to be safe
      
      // A count larger than the text returns the whole text, so ("abc", 10) gives "abc".
      if (numOfChars > oldText.length()){
        return oldText;
      }
          
      // Takes the suffix that starts at length minus count, so ("Sale Price", 5) starts at index 5
      // and gives "Price", and a count of 0 gives "". A negative count puts the start past the
      // length; substring then throws and the catch maps it to code 2.
      return oldText.substring(oldText.length() - numOfChars);

    } catch (Exception ex) { // If unknown ex call
      throw new FunctionException((byte) 2);
    }
  }
}
