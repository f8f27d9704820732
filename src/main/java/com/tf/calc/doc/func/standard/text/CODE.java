/*
 * Implements a one-argument text function that returns, as a Double, the character code of the
 * first character of its argument. evaluate converts the argument to text, rejects null or empty
 * text with error code 2, applies StringConverter, and then calls firstCharCode. firstCharCode
 * maps that character through CharCodeConverter and turns an unconvertible result of -1 into 0.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.CharCodeConverter;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.StringConverter;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.CalcContext;

public class CODE extends BaseFunction {

    private static final int[] argTypes = {1};

    public CODE() {
        defaultCount = 1;
        setFunctionId((byte) 11);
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
            String str = evaluator.toText(args[0]);
            // The emptiness check runs before StringConverter.convert, so it tests the text
            // exactly as the evaluator produced it.
            if(str == null || str.length() == 0) {
                return new ErrorValue((byte) 2);
            }
            
            // 상황에 맞게 StringConverter에서도 변환한다.
            str = StringConverter.convert(str);
            // string에 있는 문자들의 first char code
            return new Double(firstCharCode(str));

        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(),e);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
    	 * 문자열의 첫 문자의 code를 반환한다. 변환할 수 없으면 0 을 반환한다.
    	 */
    public static final synchronized int firstCharCode(String fst) throws FunctionException {
    	// substring(0, 1) takes only the first UTF-16 unit, so for "Abc" only "A" is passed to the
    	// converter.
    	int chcode = CharCodeConverter.toCharCode(fst.substring(0, 1)); 
    	if(chcode == -1) return 0;
    	else return chcode;
    }
}
