/*
 * Implements a case-sensitive text search that returns, as a Double, the 1-based position where
 * the first argument occurs inside the second. evaluate converts both arguments to text through
 * StringConverter, reads an optional start position (default 1) with a number evaluator, and calls
 * findPosition, which searches with String.indexOf.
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

public class FIND extends BaseFunction {

    private static final int[] argTypes = {1, 1, 1};

    /**
     * FIND
     */
    public FIND() {
        defaultCount = 1;
        setFunctionId((byte) 19);
        setResultType((byte) 15);
    }
    
    /**
     * A missing third argument is filled with the inherited defaultValue, and any other missing
     * argument becomes the empty string.
     */
    public Object getDefaultArg(int index) {
        if (index == 2) {
            return defaultValue;
        }
        return "";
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

            int beginNum = 1;
            if(args.length == 3) {
            	NumberArgEvaluator evaluator1 = getNumberEvaluator(context);
            	evaluator1.setPosition(sheet, row, col);
            	beginNum = firstIntOf(new Double(evaluator1.toNumber(args[2])));
            }

            return new Double(findPosition(str0, str1, beginNum));

        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * str2 안에서 str1을 beginNumber 번째 문자부터 찾아, 찾은 위치(1 부터 시작)를 반환한다.
     */
    public static final synchronized int findPosition(String str1, String str2, final int beginNumber)
            throws FunctionException {
        try {
            // A start position below 1 is error code 2, and so is a search that finds nothing.
            if (beginNumber <= 0) {
                throw new FunctionException((byte) 2);
            }
            // indexOf takes a 0-based index, so beginNumber is shifted down and the match shifted
            // back up. For example, findPosition("b", "abcb", 3) searches from index 2, finds
            // index 3 and returns 4. An empty str1 matches at the start index, or at the length
            // when the start is past the end.
            int find = str2.indexOf(str1, beginNumber - 1);
            if (find != -1) {
                find = find + 1;
            } else {
                throw new FunctionException((byte) 2);
            }
            return find;
        } catch (FunctionException e) {
        	throw e;
        } catch (Exception e) {
            // Unexpected failures, such as a null string, become error code 5, while
            // FunctionExceptions are rethrown with their own code.
            throw new FunctionException((byte) 5);
        }
    }
}
