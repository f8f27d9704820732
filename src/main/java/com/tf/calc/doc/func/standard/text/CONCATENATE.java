/*
 * Implements a text function that joins all its arguments, in order, into one string. evaluate has
 * a string-array evaluator turn the arguments into a String array, runs each entry through
 * StringConverter, and passes the array to concatenate. A FunctionException keeps its code, and
 * anything else is logged and becomes error code 2.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.StringArrayArgEvaluator;
import com.tf.cvcalc.doc.func.StringConverter;
import com.tf.cvcalc.doc.CalcContext;

public class CONCATENATE extends BaseFunction {

    private static final int[] argTypes = {4};

    /**
     * CONCATENATE
     */
    public CONCATENATE() {
        defaultCount = 1;
        defaultText = "";
        setFunctionId((byte) 17);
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
        	StringArrayArgEvaluator evaluator = getStringArrayEvaluator(context);
        	evaluator.setPosition(sheet, args);
            String[] strings = evaluator.getStrings();
            
            // 상황에 맞게 StringConverter에서도 변환한다.
            for(int i=0; i<strings.length; i++) {
                strings[i] = StringConverter.convert(strings[i]);
            }

            // strings에 있는 문자들을 concatenation
            return concatenate(strings);

        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(),e);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
	 * strings를 차례로 이어 붙인다. 30개를 넘으면 오류가 발생한다.
	 */
    public static final synchronized String concatenate(String[] strings) throws FunctionException {
    	
    	// MAX_ARGS comes from BaseFunction; more strings than that yield error code 2 before any
    	// joining starts.
    	if(strings.length > MAX_ARGS) {
    		throw new FunctionException((byte) 2);
    	}
    	
        StringBuffer buf = new StringBuffer();
        try{
	        // An empty array gives an empty string, and a failure while appending is reported as
	        // error code 5.
	        for (int i = 0; i < strings.length; i++) {
	            buf = buf.append(strings[i]);
	        }
        }catch(Exception e){
        	throw new FunctionException((byte) 5);
        }
        return new String(buf.toString());
    }
}
