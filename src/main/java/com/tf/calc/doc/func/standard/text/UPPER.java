/*
 * Implements the UPPER text function. evaluate reads the single argument as text, normalizes it
 * with TextUtil and returns the result of toUpperText. A FunctionException becomes an ErrorValue
 * with its code, and any other throwable is logged and gives code 2.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.func.TextUtil;
import com.tf.cvcalc.doc.CalcContext;

/**
 * implementation for the excel function UPPER
 */
public class UPPER extends BaseFunction {

  public UPPER() {
    setFunctionID((byte)11);
    setCategory((byte)12);
  }
  
  private static final int[] paramTypes = new int[] {1,};

  public int[] getParamTypes() {
    return UPPER.paramTypes;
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
      String sourceText = TextUtil.normalize(ev.getText(args[0]));
  
      return UPPER.toUpperText(sourceText);
      
    } catch (FunctionException fe) {
      return new ErrorValue(fe.getErrorCode());
    } catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  /**
   * string을 UPPERCASE로 바꾼다.
   * @param 문자열
   * @return String 결과 문자열을 반환한다.
   */
  public static final synchronized String toUpperText(String oldText) {
    // String.toUpperCase uses the JVM's default locale, so the result for some characters depends
    // on where the code runs. The length can also grow: "ß" becomes "SS".
    return oldText.toUpperCase();
  }
}
