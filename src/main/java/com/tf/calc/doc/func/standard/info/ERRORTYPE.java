/*
 * Maps an error argument to a number one above its error code and answers any non-error argument
 * with error code 6. A throwable during evaluation is logged and yields error code 2.
 */
package com.tf.calc.doc.func.standard.info;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;

public class ERRORTYPE extends BaseFunction {
	public ERRORTYPE() {
		setFlags((byte) 25);
		setArgFlags((byte) 19);
	}

	public int getMinArgs() {
		return 1;
	}

	private static final int[] argTypes = { 1 };

	@Override
	public int[] getArgTypes() {
		return argTypes;
	}

	protected final Object evaluate(CalcContext document, Object args[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		try {
			if (args[0] instanceof ErrorResult) {
				// The code is shifted by one, so an error with code 6 yields 7 and an error with
				// code 0 yields 1.
				return new Double((double) ((((ErrorResult) args[0]).getErrorCode() + 1)));
			}
			return new ErrorValue((byte) 6);
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
		}

		return new ErrorValue((byte) 2);
	}
}
