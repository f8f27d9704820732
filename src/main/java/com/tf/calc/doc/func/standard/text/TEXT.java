package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.format.FormatInfo;
import com.tf.cvcalc.base.format.NumberFormatter;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.util.ValueConverter;

/**
 * implementation for the excel function TEXT
 */
public class TEXT extends BaseFunction {

  public TEXT() {
    setFunctionID((byte)48);
    setCategory((byte)20);
  }
  
  {
    defaultArgMode = 1;
  }

  private static final int[] paramTypes = new int[] {1, 1};
  
  /**
   * The value argument defaults to emptyArg and the format to empty text.
   */
  public Object getDefaultArg(int i) {
    if (i == 0) {
      return emptyArg;
    }
    return "";
  }

  public int[] getParamTypes() {
    return TEXT.paramTypes;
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
      // A reference gives the value of its cell, as the other arguments are read.
      args[0] = FormulaValues.getValue(cc, sheet, args[0], row, col);
      Object value = args[0];
      
      // if the first arg is empty
      if (args[0] == null || args[0] instanceof BlankValue) {
        // A missing or blank value is formatted as 0.
        value = new Double(0.0);
      } else if (value instanceof ErrorResult) {
        // An error in the value is returned unchanged, before the format argument is read.
        return (ErrorResult)value;
      }
      
      TextArgEvaluator ev = getTextEvaluator(cc);
      ev.setPosition(sheet, row, col);
      // The format text is used without TextUtil.normalize.
      String numformat = ev.getText(args[1]);

      // The localized option and the protection of the sheet go to the formatter.
      String dstString = (String)formatText(cc, sheet, cc.getOptions().isLocalized(),
                                            cc.getCellModel(sheet).isProtected(),
                                            value, numformat);
      return dstString;
    } catch (FunctionException fe) {
      return new ErrorValue(fe.getErrorCode());
    } catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  /**
   * format text trying to use formatter (number format first) if the forst
   * argment is string - format it
   * 
   * @param value ob format. could be string, to be formatted by number format
   * @param numFormat number format
   * @return Object formatted text
   */

  public static final Object formatText(CalcContext cc, final int sheet, final boolean isLocalized,
  		final boolean isWorksheetProtected,
                                        Object value, String numFormat)
      throws FunctionException {

    try { // to be safe
      if(value instanceof Boolean){
        // Booleans ignore the format and give "TRUE" or "FALSE".
        return ((Boolean) value).toString().toUpperCase();
      }
      NumberFormatter numberFormatter = cc
          .getNumberFormatter();

      // strings are first converted to a number with ValueConverter;
      // if conversion succeeded -> format the number
      // if conversion failed -> format the original string

      char[] formattedText;

      // Adds a list of format from number format
      FormatInfo formatInfo = new FormatInfo();
      // The format is resolved and typed once; every branch below uses the same FormatInfo.
      String resolvedCode = numberFormatter.resolveFormatCode(numFormat);
      int formatType = numberFormatter.getFormatType(resolvedCode);
      formatInfo.set(resolvedCode, formatType);

      if (value instanceof String) {
        String stringValue = (String)value;
        // 빈 셀이거나 빈 공백셀인 경우에는 숫자 변환을 하지 않도록 한다.
        if (stringValue.length() == 0 || stringValue.trim().length() == 0) {
          // Empty or whitespace-only text uses formatEmpty with 0 and is never parsed as a number.
          formattedText = numberFormatter.formatEmpty(formatInfo.getFormat(), 0, isLocalized, isWorksheetProtected);
        } else {
          try {
            // Text that parses as a number is formatted as that number.
            double convertedValue = ValueConverter.parseNumber(cc,
                isLocalized, (String)value);
            formattedText = numberFormatter.formatNumber(formatInfo.getFormat(),
                convertedValue, isLocalized);

          } catch (FunctionException fe) {
            // When parsing fails, the original text is passed to formatString and returned
            // directly.
            return new String(numberFormatter.formatString(formatInfo.getFormat(),
                (String)value));
          }
        }
      } else { // the first arg is not string & it's not empty
        formattedText = numberFormatter.formatValue(formatInfo.getFormat(), value, isLocalized);
      }

      return new String(formattedText);
    } catch (Exception ex) { // If unknown ex call
      // Any exception in formatting becomes error code 2.
      throw new FunctionException((byte) 2);
    }
  }
}
