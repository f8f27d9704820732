/*
 * Implements the T function, which gives the argument's text when it is text and an empty string
 * otherwise. evaluate sets up the text evaluator with a position mask and with empty-text
 * substitutes for codes 1 and 3 before reading the argument. The static toText first reduces an
 * array, pivot reference or cell area to one value. It then rethrows an error value as a
 * FunctionException with that error's code and returns the value only if it is a String.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.func.TextUtil;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.util.ValueConverter;

public class T extends BaseFunction {

  private static final int[] paramTypes = new int[] { 3, };
  private static final int[] refParamTypes = new int[] { 1,};

  public T() {
    setFunctionID((byte)25);
    setCategory((byte)19);
  }
  
  public int[] getParamTypes() {
    return paramTypes;
  }

  public int[] getRefParamTypes() {
    return refParamTypes;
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
      // returns text if it's text, empty string otherwise
      TextArgEvaluator ev = getTextEvaluator(cc);
      ev.setPositionWithMask(sheet, row, col, 2176, 2176);
      ev.setTextFor(1, "");
      ev.setTextFor(3, "");
      return TextUtil.normalize(ev.getText(args[0]));
    } catch (FunctionException fe) {
      return new ErrorValue(fe.getErrorCode());
    } catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  public static final synchronized String toText(CalcContext cc, final int sheet, Object o)
      throws FunctionException {

    try { // to be safe
      Object firstArg;
      
      if(o instanceof Object[][]){
        // Only the top-left element of an array is used. An empty array throws an exception that
        // the FunctionException catch does not handle, so it reaches the caller.
        firstArg = ((Object[][])o)[0][0];
      } else if(o instanceof PivotReference) {
        PivotReference pRef = (PivotReference)o;
  		if(pRef.isCellReference()){
  		  firstArg = ValueConverter.getCellValue(cc, pRef.getSheet(),
  		                                              pRef.getRow(), pRef.getCol());
  		} else {
  		  // A pivot reference that is not a single cell is kept as it is; it is not a String, so
  		  // the result is "".
  		  firstArg = o;
  		}
      } else if(o instanceof CellArea){
        CellArea cArea = ((CellArea)o);
        // The cell is read from that sheet at the area's row and column.
        firstArg = ValueConverter.getCellValue(cc, sheet, cArea.getRow(), cArea.getCol());
      } else {
        firstArg = o;
      }
            
      // if the first arg is an error then return it
      if (firstArg instanceof ErrorResult){
        // A cell holding an error therefore gives a FunctionException with that error's code
        // instead of an empty string.
        throw new FunctionException(((ErrorResult)firstArg).getErrorCode());
      }
      
      // if the first arg is string - return it, otherwise - empty string
      return (firstArg instanceof String) ? (String)firstArg : "";
    } catch (FunctionException ex) {
      throw ex;
    }
  }
}
