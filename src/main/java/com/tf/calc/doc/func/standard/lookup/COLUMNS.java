package com.tf.calc.doc.func.standard.lookup;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * COLUMNS({}). Returns the number of the columns in a reference.
 * Return Type is Value
 */
public class COLUMNS extends BaseFunction {

	/** Array of Argument Types. */
	private static final int[] ARG_TYPES = new int[] {
			3
		};

	/**
	 * Constructor
	 */
	public COLUMNS() {
		setFunctionType((byte) 25);
		setArgumentsType((byte) 26);
	}

	/** @return the array of Argument Types */
	public int[] getArgumentTypes() {
		return ARG_TYPES;
	}

	/** @return the MIM argument count */
	public int getMinArgumentCount() {
		return 1;
	}

	/**
	 * return the true if the function tab dependent.
	 * 
	 * @return if the function is tab dependent.
	 */
	public boolean isTabDependent() {
		return Boolean.TRUE;
	}

	/**
	 * @return false if the formula can be illegal in linker
	 * 
	 */
	public boolean isLinkable() {
		return Boolean.FALSE;
	}
	
	/**
	 * @return false if function depends on circumstance
	 * 
	 */
	public boolean isContextIndependent() {
		return Boolean.FALSE;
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
	 * return the true if the melting is required.
	 * 
	 * @return if the function requires melting.
	 */
	public final boolean requiresMelting() {
		return Boolean.TRUE;
	}

	/**
	 * COLUMNS Engine
	 */
	protected final Object evaluate(CalcContext context, Object[] arguments,
			int sheet,  int row, int col, int rowOffset, int colOffset, byte resultClass,
			boolean arrayFill) {
		try{
			Object argument = arguments[0];
			if(argument instanceof ErrorResult){
				// Rethrown so the FunctionException catch below turns the argument's own code into
				// the error value.
				throw new FunctionException(((ErrorResult)argument).getErrorCode());
			}else if(argument instanceof CellArea){
				CellArea cellArea = (CellArea)argument;
				// Count is last - first + 1, e.g. first column 2 and last column 4 give 3.
				return new Double(cellArea.getLastColumn() - cellArea.getFirstColumn() + 1);
			}else if(argument instanceof Object[][]){
				Object[][]twoDimensional = (Object[][])argument;
				// An array constant counts columns in its first row only. An empty outer array
				// throws, and the Throwable handler returns the error value.
				return new Double(twoDimensional[0].length);
			}else if(argument instanceof Number){
				// A single number counts as one column.
				return new Double(1);
			}else{
				// Any other argument type, such as text, gives the error value.
				return new ErrorValue((byte) 2);
			}
		}catch(FunctionException functionException){
			return new ErrorValue(functionException.getErrorCode());
		}catch(Throwable t){
			DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
	
}
