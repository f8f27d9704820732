/*
 * Implements the REPT text function. evaluate reads the text and the repeat count (turned into an
 * int with toInt), and repeatText joins the text that many times. The first argument defaults to
 * empty text. A FunctionException becomes an ErrorValue with its code, and any other throwable is
 * logged and gives code 2.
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
 * implementation for the excel function REPT
 */
public class REPT extends BaseFunction {

  {
    defaultArgMode = 1;
  }
  
  public REPT() {
    setFunctionID((byte)24);
    setCategory((byte)13);
  }

  private static final int[] paramTypes = new int[] {1, 1,};
  
  public Object getDefaultArg(int i) {
    if (i == 0) {
      return "";
    }
    return emptyArg;
  }

  public int[] getParamTypes() {
    return REPT.paramTypes;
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
      NumberArgEvaluator ev2 = getNumberEvaluator(cc);
      ev2.setPosition(sheet, row, col);
      int repeatTimes = toInt((Double)ev2.getNumber(args[1]));
      return REPT.repeatText(oldTxt, repeatTimes);
    } catch (FunctionException fe) {
      return new ErrorValue(fe.getErrorCode());
    } catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
  
  /**
   * Repeat
   * @param 문자열
   * @return String 결과 문자열을 반환한다.
   */
  public static final synchronized String repeatText(String oldText, int repeatTimes)
      throws FunctionException {

    // The length is widened to long before multiplying, so the size check cannot overflow. For
    // example, "ab" repeated 16384 times is 32768 characters and is rejected, while 16383 times
    // (32766 characters) is allowed.
    try { // to be safe
      // maxRepeat - size restrictions
      if (repeatTimes < 0 || (long) oldText.length() * repeatTimes > 32767)
        throw new FunctionException((byte) 2);
      
      int oldTextLength = oldText.length();
      // Empty text returns "" here.
      if (oldTextLength == 0)
        return "";
      
      // The capacity is exact and fits in an int because the check above keeps the product at or
      // below 32767. A count of 0 gives an empty string.
      StringBuffer tempBuf = new StringBuffer(repeatTimes * oldTextLength);
      for (int i = 0; i < repeatTimes; i++){
        tempBuf.append(oldText);
      }
      
      return tempBuf.toString();

    } catch (FunctionException ex) {
      // Only FunctionException is caught and rethrown. Any other exception reaches the caller
      // unchanged, where evaluate logs it.
      throw ex;
    }
  }
}
