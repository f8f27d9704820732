package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.util.NumberParser;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.func.TextUtil;
import com.tf.cvcalc.doc.CalcContext;

/**
 * implementation for the excel function VALUE
 */
public class VALUE extends BaseFunction {
  public VALUE() {
    setFunctionID((byte)11);
    setCategory((byte)19);
  }
  private static final int[] paramTypes = new int[] {1,};

  public int[] getParamTypes() {
    return VALUE.paramTypes;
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
  
      final boolean isLocalized = cc.getOptions().isLocalized();
      
      return new Double(parseNumber(cc, isLocalized, oldTxt));

    } catch (FunctionException fe) {
      return new ErrorValue(fe.getErrorCode());
    } catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }
  
  /**
   * Returns number parsed from string.
   * (If the given string could not be parsed as a number then
   * FunctionException is thrown)
   * 
   * @param value
   * @return number
   * @throws FunctionException
   */
  public static final double parseNumber(CalcContext cc, boolean isLocalized, String value)
  		throws FunctionException {

    try { // to be safe

      // Empty text is error code 2, not zero.
      if (value.length() == 0)
        throw new FunctionException((byte) 2);

      // convert the string to a char array
      char[] textArr = value.toCharArray();
      // parse the char array as a number
      NumberParser ps = new NumberParser();
      
      // NumberParser is tried first; only a NumberFormatException falls through to the input
      // formatter below.
      ps.parse(textArr);
      return ps.getValue();
    } catch (NumberFormatException nfe) {
      // The FunctionException for empty text is not caught here and reaches the caller.
      try {
        // remove spaces before parsing with the number format
        value = removeSpaces(value);

        // The fallback parse follows the localized option; if it also fails, the result is error
        // code 2.
        return cc.getInputFormatter().parseNumber(value, isLocalized);
      
      } catch (NumberFormatException nfe2){
        // if the input is not a number then return #VALUE
        throw new FunctionException((byte) 2);
      }

    }
  }
  
  /**
   * Removes only U+0020 spaces; "1 234" becomes "1234", while tabs and other space characters
   * stay.
   */
  private static final String removeSpaces(String value){
  
  // Without a space, the same string is returned and nothing is copied.
  if (value.indexOf(' ') > -1) {
      StringBuilder sb = new StringBuilder();
      int len = value.length();
      for(int i = 0; i < len; i++){
        char ch = value.charAt(i);
        if (ch != ' '){
              sb.append(ch);
        }
      }
      
      value = sb.toString();
    }
    return value;
  }
}
