package com.tf.calc.doc.func.standard.logical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * TRUE(). It takes no arguments and returns the logical value TRUE.
 * MIN size is 1
 */
public class TRUE extends BaseFunction {

	/** Array of Argument Types */
	private static final int[] ARG_TYPES = new int[] {};

	/**
	 * Constructor
	 */
	public TRUE() {
		setFunctionType((byte) 3);
		setArgumentsType((byte) 0);
	}

	/** @return the array of Argument Types */
	public int[] getArgumentTypes() {
		return ARG_TYPES;
	}

	/** @return the MIM argument count */
	public int getMinArgumentCount() {
		// Returns 1 even though ARG_TYPES is empty and evaluate never reads the arguments.
		return 1;
	}

	/**
	 * TRUE engine
	 */
	protected final Object evaluate(CalcContext context, Object[] arguments,
			int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass,
			boolean arrayFill) {
		try{
			// The result does not depend on context, arguments or position, so every call gives
			// TRUE.
			return new Boolean(true);
		}catch(Throwable t){
			// The cause is logged first, because the error value returned below does not carry it.
			DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
}
