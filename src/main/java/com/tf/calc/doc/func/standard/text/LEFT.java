/*
 * Implements a text function that returns the first n characters of its argument, with n
 * defaulting to 1. evaluate converts the first argument to text and applies StringConverter, reads
 * n with firstIntOf when a second argument is given, and calls leftSubstring. Errors follow the
 * shared FunctionException and logged error code 2 pattern.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.StringConverter;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.CalcContext;

public class LEFT extends BaseFunction {

    private static final int[] argTypes = {1, 1};

    /**
     * LEFT
     */
    public LEFT() {
        defaultCount = 1;
        setFunctionId((byte) 21);
        setResultType((byte) 13);
    }

    /**
     * A missing first argument becomes the empty string, and any other missing argument uses the
     * inherited defaultValue.
     */
    public Object getDefaultArg(int index) {
        if (index == 0) {
            return "";
        }
        return defaultValue;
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
            final int sheet, final int row, final int col, final int rowOffset,
            final int colOffset, final byte resultClass, final boolean arrayFill) {

        try {
            TextArgEvaluator evaluator = getTextEvaluator(context);
            evaluator.setPosition(sheet, row, col);
            
            String str = evaluator.toText(args[0]);

            // 상황에 맞게 StringConverter에서도 변환한다.
            str = StringConverter.convert(str);

            int endNumber = 1;
            if (args.length == 2) {
                NumberArgEvaluator evaluator2 = getNumberEvaluator(context);
                evaluator2.setPosition(sheet, row, col);
                
                endNumber = firstIntOf(new Double(evaluator2.toNumber(args[1])));
            }

            return leftSubstring(str, endNumber);
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * src의 앞에서부터 n 개의 문자를 반환한다.
     */
    public static final synchronized String leftSubstring(String src, int n) throws FunctionException {
        try {
            // Negative n is error code 2, and n of 0 returns the empty string. n beyond the length
            // returns src whole: leftSubstring("abc", 5) is "abc", while leftSubstring("abc", 2)
            // is "ab".
            if (n < 0) {
                throw new FunctionException((byte) 2);
            }
            // 대상이 되는 문자열의 길이보다 큰 수를 넣었을 때...
            if (n > src.length()) {
                return src;
            }
            // n counts UTF-16 units, not code points.
            return src.substring(0, n);
        } catch (FunctionException e) {
            throw e;
        } catch (Exception e) {
            // Other failures, such as a null src, become error code 5.
            throw new FunctionException((byte) 5);
        }
    }
}
