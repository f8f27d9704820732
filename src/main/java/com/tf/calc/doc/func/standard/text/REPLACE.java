/*
 * Implements the REPLACE text function. evaluate reads the old text, a 1-based start and a
 * character count, both turned into ints by toInt, and then the new text; replaceText splices the
 * new text over that span. Missing first and fourth arguments default to empty text.
 * FunctionException codes pass through as ErrorValues, and other throwables are logged and give
 * code 2.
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
 * implementation for the excel function REPLACE
 */
public class REPLACE extends BaseFunction {

  {
    defaultArgMode = 1;
  }
  
  public REPLACE() {
    setFunctionID((byte)23);
    setCategory((byte)16);
  }

  private static final int[] paramTypes = new int[] {1, 1, 1, 1,};
  
  public Object getDefaultArg(int i) {
    switch (i) {
      case 0:
      case 3:
        return "";
    }
    return emptyArg;
  }

  public int[] getParamTypes() {
    return REPLACE.paramTypes;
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
      int position = toInt((Double)ev2.getNumber(args[1]));
      int Nchars = toInt((Double)ev2.getNumber(args[2]));
      String newTxt = TextUtil.normalize(ev.getText(args[3]));
      return REPLACE.replaceText(oldTxt, position, Nchars, newTxt);
    } catch (FunctionException fe) {
      return new ErrorValue(fe.getErrorCode());
    } catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
  
  /**
   * string를 대체한다
   * @param 문자열
   * @return String 결과 문자열을 반환한다.
   */
  public static final String replaceText(String oldText, int positionFrom, int charsCount, String newText)
      throws FunctionException {

    try { // to be safe
      // A start of 0 passes this check, but the decrement below turns it into -1. substring then
      // throws, and the catch turns that into code 2.
      if (positionFrom < 0 || charsCount < 0)
        throw new FunctionException((byte) 2);
      
      // A start past the end appends, so ("abc", 5, 1, "Z") gives "abcZ". A start equal to the
      // length still splices, just before the last character.
      if (oldText.length() < positionFrom)
        return oldText + newText;
      
      // Converts the 1-based start to a 0-based index. For example, ("abcdef", 2, 3, "XY") keeps
      // "a" and adds "XY"; since 1+3 is below 6 it then appends "ef", giving "aXYef".
      positionFrom--;
      StringBuffer tempBuf = new StringBuffer();
      tempBuf.append(oldText.substring(0, positionFrom));
      tempBuf.append(newText);
      // append the rest of the text after the replaced part, if any
      if (positionFrom + charsCount < oldText.length()){
        tempBuf.append(oldText.substring(positionFrom + charsCount));
      }
      
      return tempBuf.toString();
      
    } catch (Exception ex) {
      throw new FunctionException((byte) 2);
    }
  }
}
