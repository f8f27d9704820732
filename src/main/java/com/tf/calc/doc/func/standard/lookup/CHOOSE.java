package com.tf.calc.doc.func.standard.lookup;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.util.ValueConverter;

/**
 * CHOOSE({index, value1, value2, ...}). Chooses a value from a list of values. Return Type is Value
 */
public class CHOOSE extends BaseFunction {

	/**
	 * Array of Argument Types.
	 */
	private static final int[] ARG_TYPES = new int[] { 
			1, 6
	};

	/**
	 * Constructor
	 */
	public CHOOSE() {
		valueMode = 1;
		setFunctionType((byte) 56);
		setArgumentsType((byte) 5);
	}

	/** @return the array of Argument Types */
	public int[] getArgumentTypes() {
		return ARG_TYPES;
	}

	/** @return the MIM argument count */
	public int getMinArgumentCount() {
		return 3;
	}

	/**
	 * return the true if the function is tab dependent.
	 * 
	 * @return if the function is tab dependent.
	 */
	public boolean isTabDependent() {
		return Boolean.TRUE;
	}

	/**
	 * return the true if the function handles several cells.
	 * 
	 * @return if the function handles multiple values.
	 */
	public boolean handlesMultipleCells() {
		return Boolean.TRUE;
	}

	/**
	 * CHOOSE Engine
	 */
	protected final Object evaluate(CalcContext context, Object[] arguments,
			int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass,
			boolean arrayFill) {
		try{
			// Only the index is resolved to a value up front. The choices are resolved only when
			// arrayFill is set; otherwise they pass through as given.
			Object index = FormulaValues.getValue(context, sheet, arguments[0], row, col);
			// The choices are arguments[1] onward, shifted down by one.
			Object[] args = new Object[arguments.length - 1];
			
			for(int i=0; i<args.length; i++){
				if(arrayFill){
					args[i] = FormulaValues.getValue(context, sheet, arguments[i+1], row, col);
				}else{
					args[i] = arguments[i+1];
				}
			}
			
			// An error index is returned unchanged, before any number conversion.
			if(index instanceof ErrorResult){
				return index;
			}else{
				return pickByIndex(context, index, args);
			}
		}catch(FunctionException functionException){
			return new ErrorValue(functionException.getErrorCode());
		}catch(Throwable t){
			DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}

	
	/**
	 * Returns the value at the 1-based index, or an error value if the index is out of range.
	 * 
	 * @throws FunctionException
	 */
	private final static Object pickByIndex(CalcContext context, Object index, Object[] args) throws FunctionException{
		// The index is 1-based and the cast truncates toward zero: 2.9 picks args[1], the second
		// choice, while 0.5 gives -1 and is out of range.
		int i = (int)ValueConverter.toNumber(context, 
                context.getBook().isDate1904(), Boolean.TRUE, index) - 1;
		
		// An index outside the choices returns an error value instead of throwing.
		if(i < 0 || i >= args.length){
			return new ErrorValue((byte) 2);
		}
		
		return args[i];
	}
}
