/*
 * Implements the SUBSTITUTE text function. evaluate reads the text, the text to find and its
 * replacement, plus an instance number when a fourth argument is given. With that number,
 * substituteNth replaces only that occurrence; without it, substituteAll replaces every
 * occurrence. Both find matches through findOccurrences, which gives non-overlapping start indexes
 * from left to right. FunctionException codes become ErrorValues, and other throwables are logged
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

import java.util.Vector;

public class SUBSTITUTE extends BaseFunction {

  private static final int[] paramTypes = { 1, 1,
      1, 1, };

  {
    defaultArgMode = 1;
  }

  /* default arguments */
  {
    defaultArgValue = "";
  }

  /**
   * Implement for constructor
   */
  public SUBSTITUTE() {
    setFunctionID((byte)26);
    setCategory((byte)12);
  }
  
  public int[] getParamTypes() {
    return paramTypes;
  }

  public int getRequiredArgCount() {
    return 1;
  }

  public boolean isArgsAllowed() {
    return true;
  }

  protected final Object evaluate(CalcContext cc, Object[] args, final int sheet,
      final int row, final int col, int rowOffset, int colOffset, byte resultClass,
      boolean arrayFill) {
    try {
      String text;
      String currentTxt;
      String newTxt;

      TextArgEvaluator ev = getTextEvaluator(cc);
      ev.setPosition(sheet, row, col);
      text = TextUtil.normalize(ev.getText(args[0]));
      currentTxt = TextUtil.normalize(ev.getText(args[1]));
      newTxt = TextUtil.normalize(ev.getText(args[2]));

      if (args.length == 4) {
        int instanceToReplace;

        NumberArgEvaluator ev2 = getNumberEvaluator(cc);
        ev2.setPosition(sheet, row, col);
        instanceToReplace = toInt((Double)ev2.getNumber(args[3]));
        return substituteNth(text, currentTxt, newTxt, instanceToReplace);

      } else {
        return substituteAll(text, currentTxt, newTxt);
      }

    } catch (FunctionException fe) {
      return new ErrorValue(fe.getErrorCode());
    } catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  private String substituteAll(String text, String currentTxt, String newTxt)
      throws FunctionException {

    String result = "";

    // An empty search text returns the input unchanged. This check also keeps findOccurrences from
    // being called with an empty string, which it cannot step past.
    if (currentTxt == null || currentTxt.length() == 0)
      return text;

    Vector allOccurences = findOccurrences(text, currentTxt);

    int allOccSize = allOccurences.size();

    if (allOccSize == 0)
      return text;

    int midPartStart = 0; // middle part start
    int midPartEnd = 0; // middle part end
    int numberOfInst = 0;

    int p1 = 0;
    int p2 = 0;

    numberOfInst = allOccSize;

    // Check the start and end cases:
    p1 = ((Integer)allOccurences.elementAt(0)).intValue();

    if (p1 != 0)
      result = text.substring(0, p1);

    // Each pass appends the replacement plus the text between the end of match i and the start of
    // match i+1. For example, "a-b-c" with "-" and "+" has matches at 1 and 3: the prefix is "a",
    // this loop adds "+b", and the step after the loop adds "+c", giving "a+b+c".
    for (int i = 0; i < numberOfInst - 1; i++) {
      p1 = ((Integer)allOccurences.elementAt(i)).intValue();
      p2 = ((Integer)allOccurences.elementAt(i + 1)).intValue();

      midPartStart = p1 + currentTxt.length() - 1 + 1;
      midPartEnd = p2;

      result += newTxt + text.substring(midPartStart, midPartEnd);
    }

    // Copy the last substring:
    p1 = ((Integer)allOccurences.elementAt(numberOfInst - 1)).intValue();
    midPartStart = p1 + currentTxt.length() - 1 + 1;
    midPartEnd = text.length();

    // Paste the midpart only if something is left from src string
    if (p1 == text.length()) {
      result += newTxt;
    } else {
      result += newTxt + text.substring(midPartStart, midPartEnd);
    }

    return result;
  }

  private String substituteNth(String text, String currentTxt, String newTxt,
      int instanceToReplace) throws FunctionException {
    // A non-positive instance number fails with code 2 before the empty-search check, so it fails
    // even when the search text is empty.
    if (instanceToReplace <= 0) {
      throw new FunctionException((byte) 2);
    }

    if (currentTxt.equals(""))
      return text;

    String result = "";

    Vector allOccurences = findOccurrences(text, currentTxt);

    int allOccSize = allOccurences.size();

    // should change only n-th instance
    if (instanceToReplace > allOccSize) {
      // Asking for more occurrences than exist leaves the text unchanged, as with instance 3 of
      // "-" in "a-b-c".
      return text;
    }

    int midPartStart = 0; // middle part start
    int midPartEnd = 0; // middle part end

    int p1 = 0;

    int currentTxtLength = 0;

    // Instances are 1-based. For example, instance 2 of "-" in "a-b-c" is at index 3, so the
    // result is "a-b" + "+" + "c", which is "a-b+c".
    p1 = ((Integer)allOccurences.elementAt(instanceToReplace - 1)).intValue();

    if (p1 != 0)
      result = text.substring(0, p1);

    currentTxtLength = currentTxt.length();

    result += newTxt;

    midPartStart = p1 + currentTxtLength - 1 + 1;
    midPartEnd = text.length();

    if (p1 != text.length())
      result += text.substring(midPartStart, midPartEnd);

    return result;
  }

  private Vector findOccurrences(String src, String looked_for) {
    Vector result = new Vector();

    int index = 0;
    while (true) {
      index = src.indexOf(looked_for, index);
      if (index == -1)
        break;
      result.addElement(new Integer(index));
      // The search resumes after the whole match, so matches never overlap: searching "aaaa" for
      // "aa" gives 0 and 2, not 0, 1 and 2.
      index += looked_for.length();
    }
    return result;
  }
}
