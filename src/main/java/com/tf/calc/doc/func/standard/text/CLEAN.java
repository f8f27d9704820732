/*
 * Implements a one-argument text function that returns its argument as text with every character
 * whose code is below 32 removed. evaluate positions a text evaluator at the calling cell, turns
 * the argument into text, passes it through StringConverter, and then hands it to
 * stripControlChars. A FunctionException keeps its code as an ErrorValue, and any other failure is
 * logged and returned as error code 2.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.StringConverter;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.CalcContext;

public class CLEAN extends BaseFunction {

    private static final int[] argTypes = {1};

    /**
     * CLEAN
     */
    public CLEAN() {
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
    
    /**
     * @return String : control 문자가 제거된 문자열
     * @return Error
     */
    protected final Object evaluate(final CalcContext context, final Object args[], 
    		final int sheet, final int row, final int col, 
    		final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {
        
        try {
        	TextArgEvaluator evaluator = getTextEvaluator(context);
        	evaluator.setPosition(sheet, row, col);
            String str = evaluator.toText(args[0]);

            // 상황에 맞게 StringConverter에서도 변환한다.
            str = StringConverter.convert(str);
            
            // control character 제거
            return stripControlChars(str);

        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(),e);
            return new ErrorValue((byte) 2);
        }
    }
    
    
    /**
	 * control character는 반환하지 않는다.
	 * from ASCII table 32 ~ 
	 */
	public static final synchronized String stripControlChars(String str) throws FunctionException {
		// Keeps each UTF-16 unit above 31, so tab, newline and carriage return are dropped while
		// space (32) and 127 stay; "a<tab>b" becomes "ab". A null str throws here and is reported
		// as error code 2.
		try{
			char[] chars = str.toCharArray();
			StringBuffer sb = new StringBuffer();
			for(int i = 0, length = str.length(); i < length; i++){
				if(chars[i] > 31)
					sb.append(chars[i]);
			}
			
			return sb.toString();
		}catch(Exception e){
			throw new FunctionException((byte) 2);
		}
	}
}
