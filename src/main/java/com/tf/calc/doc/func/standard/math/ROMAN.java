package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.xcom.util.TFXComUtil;

/**
 * The ROMAN Spread sheet function. <code><pre>
 * Syntax
 *		ROMAN( value, irule )
 *		
 * value  is the Arabic number you want converted to a Roman number.
 * irule  is a flag that specifies the type of Roman number you want. 
 *	      The Roman numeral style ranges from Classic to Simplified, 
 *	      becoming more concise as the value of form increases. 
 *	      The value can be between -1 and 4, TRUE corresponding to 0 
 *	      and FALSE to 4.
 * </pre></code>
 */
public class ROMAN extends BaseFunction {
	/**
	 * The value argument is required and the form is optional, which is why evaluate checks
	 * args.length before reading the form.
	 */
	private static final int[] argTypes = {1, 1};
	
    public int[] getArgTypes() {
        return argTypes;
    }



	public int getMinArgs() {
		return 1;
	}
	
    
    
	/**
	 * Constructor
	 */
	public ROMAN() {
		super.argMode = 1;

        super.setArgPattern((byte) 6);
        super.setValueType((byte) 1);
	}

	/**
	 * Performs the actual function.
	 */
	protected final Object evaluate(CalcContext cb, Object[] args, int sheet, int row, int col, final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {
		Object result;
		NumberArgEvaluator evaluator;
		try {
			evaluator = getNumberEvaluator(cb);
			evaluator.setPosition(sheet, row, col);

			/*
			 * both have to be real numbers
			 */					
			final int number = toInt(evaluator.toDouble(args[0]));
			// With a single argument the form stays 0, which gives the same result as TRUE.
			int form = 0;
			
			if(args.length == 2){
                // Only Number and Boolean forms are accepted; any other object type ends in error
                // code 4.
                if (args[1] instanceof Number) { // number
                	form = toInt(evaluator.toDouble(args[1]));
                	
                	// A numeric form outside -1 to 4 gives error code 2 before any conversion is
                	// attempted.
                	if (form < -1 || form > 4)
                		throw new FunctionException((byte) 2);
                } else if (args[1] instanceof Boolean) { // boolean
                	boolean bVal = ((Boolean) args[1]).booleanValue();
                	
                	if(bVal)
                		form = 0;
                	else
                		form = 4;
                } else {
                	throw new FunctionException((byte) 4);
                }
			}
			
			
				// Any exception from the conversion is reported as error code 2 here, so it never
				// reaches the generic handler below.
				try{
            		result =  new String(TFXComUtil.toRoman(number, form));
            	}catch(Exception e){
            		throw new FunctionException((byte) 2);
            	}

		} catch (FunctionException exc) {
			result = new ErrorValue(exc.getErrorCode());
			
        } catch (Throwable e) {
            // Anything else is logged and returned as error code 2, so evaluate never throws.
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

		return result;
	}
}
