/*
 * Implements a two-argument text function that returns a Boolean telling whether both arguments
 * are identical after conversion to text and StringConverter. The comparison uses String.equals,
 * so it is case-sensitive and compares every UTF-16 unit. Errors follow the same FunctionException
 * handling, with logged error code 2, as the other text functions.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.StringConverter;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.CalcContext;

public class EXACT extends BaseFunction {

    private static final int[] argTypes = {1, 1};

    /**
     * EXACT
     */
    public EXACT() {
        defaultCount = 1;
        defaultText = "";
        setFunctionId((byte) 18);
        setResultType((byte) 12);
    }

    public int[] getArgTypes() {
        return argTypes;
    }

    public int getMinArgs() {
        return 1;
    }
    
    public boolean isValueOnly(){
        return true;
    }
    
    protected final Object evaluate(final CalcContext context, final Object args[], 
    		final int sheet, final int row, final int col, 
    		final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {

        try {
        	TextArgEvaluator evaluator = getTextEvaluator(context);
        	evaluator.setPosition(sheet, row, col);
            
            // 상황에 맞게 StringConverter에서도 변환한다.
            String str0 = evaluator.toText(args[0]);
            str0 = StringConverter.convert(str0);
            String str1 = evaluator.toText(args[1]);
            str1 = StringConverter.convert(str1);

            // "Abc" and "abc" give false, because no case folding is done.
            return new Boolean(isExact(str0,str1));

        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(),e);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * 두 문자열이 대소문자까지 같은지 비교한다.
     */
    private boolean isExact(String str0, String str1) {
        
        // A null str0 throws here, and the caller's Throwable handler turns it into error code 2;
        // a null str1 just gives false.
        if (str0.equals(str1)) {
            return true;
        } else {
            return false;
        }
    }
}
