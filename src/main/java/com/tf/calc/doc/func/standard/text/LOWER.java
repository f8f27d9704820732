/*
 * Implements a one-argument text function that converts its argument to text, passes it through
 * StringConverter, and returns it lowercased. A FunctionException code is returned as an
 * ErrorValue, and anything else is logged and returned as error code 2.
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

public class LOWER extends BaseFunction {

    private static final int[] argTypes = {1};

    /**
     * LOWER
     */
    public LOWER() {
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
            
            // 상황에 맞게 StringConverter에서도 변환한다.
            str = StringConverter.convert(str);

            return toLowerText(str);
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * str을 소문자로 바꾼다.
     */
    public static final synchronized String toLowerText(String str) {
        // String.toLowerCase() with no argument uses the JVM's default locale, so some letters can
        // map differently on machines with different default locales.
        return str.toLowerCase();
    }
}
