package com.tf.calc.doc.func.standard.lookup;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * AREAS({}). Returns the number of areas in a reference. 
 * If the reference is for a contiguous, single cell or range of cells, the result is 1.
 * Return Type is Value
 */
public class AREAS extends BaseFunction {

	/** Array of Argument Types. */
	private static final int[] ARG_TYPES = new int[] {
			3
		};

	/**
	 * Constructor
	 */
	public AREAS() {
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
	 * AREAS Engine
	 */
	protected final Object evaluate(CalcContext context, Object[] arguments,
			int sheet,  int row, int col, int rowOffset, int colOffset, byte resultClass,
			boolean arrayFill) {
		try{
			// MultiArea is tested first, so its area count wins over the single-area result below.
			if(arguments[0] instanceof MultiArea){
				return new Double(((MultiArea)arguments[0]).getAreaCount());
			}else if(arguments[0] instanceof ErrorResult){
				// An error argument passes its own error code through.
				return new ErrorValue(((ErrorResult)arguments[0]).getErrorCode());
			}else if(arguments[0] instanceof CellArea){
				// A single contiguous area always counts as 1.
				return new Double(1);
			}else{
				// Any other kind of argument, such as a plain value, gives the error value.
				return new ErrorValue((byte) 2);
			}
		}catch(Throwable t){
			DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
