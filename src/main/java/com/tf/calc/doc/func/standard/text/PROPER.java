/*
 * Implements the PROPER text function. evaluate reads the single argument as text through the
 * context's text evaluator, normalizes it with TextUtil and passes it to toProperCase. A
 * FunctionException from any step becomes an ErrorValue carrying its code, and any other throwable
 * is logged and becomes an ErrorValue with code 2.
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
 * implementation for the excel function PROPER
 */
public class PROPER extends BaseFunction {

  public PROPER() {
    setFunctionID((byte)11);
    setCategory((byte)12);
  }
  
  private static final int[] paramTypes = {1};

  public int[] getParamTypes() {
    return PROPER.paramTypes;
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
      String sourceText;
      TextArgEvaluator ev = getTextEvaluator(cc);
      ev.setPosition(sheet, row, col);
      sourceText = TextUtil.normalize(ev.getText(args[0]));

      return PROPER.toProperCase(sourceText);

    } catch (FunctionException fe) {
      return new ErrorValue(fe.getErrorCode());
    } catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
  
  /**
   * string를 PROPER형식으로 바꾼다.
   * @param 문자열
   * @return String 결과 문자열을 반환한다.
   */
  public static final synchronized String toProperCase(String srcStr) throws FunctionException {
    
    try {
      // Empty text returns early because the next steps write index 0 with no length check.
      if(srcStr.length() == 0 ) return "";
  
      // The whole string is lowercased first, so only the letters chosen below end up capitalized;
      // toLowerCase uses the default locale.
      char[] srcArray = srcStr.toLowerCase().toCharArray();
      
      srcArray[0] = Character.toUpperCase(srcArray[0]);
      
      for( int i = 0; i< srcArray.length-1; i++ ){
        
        // A letter is capitalized when any non-letter comes before it. For example, "o'neil 2nd"
        // becomes "O'Neil 2Nd", because the apostrophe and the digit each start a new word.
        if(!Character.isLetter(srcArray[i]) && Character.isLetter(srcArray[i+1])){
          srcArray[i+1] = Character.toUpperCase(srcArray[i+1]);
        }
      }
    
      return new String( srcArray );
      
    } catch (Exception ex) {
      throw new FunctionException((byte) 2);
    }
  }
}
