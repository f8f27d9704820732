/*
 * Classifies the argument with a numeric code: 1 for numbers and for null, 2 for text, 4 for
 * Booleans, 16 for errors and 64 for anything else. Tests run in that order. Failures are logged
 * and give error code 2.
 */
package com.tf.calc.doc.func.standard.info;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;

public class TYPE extends BaseFunction {
	public TYPE() {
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

	@Override
	public boolean acceptsReferences() {
		return true;
	}

	@Override
	public boolean rejectsReferences() {
		return false;
	}

	protected final Object evaluate(CalcContext document, Object args[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		try {
			// check arguments
			Double result = null;

			// A null argument counts as a number and gives 1, not a separate code.
			if (args[0] == null || args[0] instanceof Number) {
				result = new Double(1);
			} else if (args[0] instanceof String) {
				result = new Double(2);
			} else if (args[0] instanceof Boolean) {
				result = new Double(4);
			} else if (args[0] instanceof ErrorResult) {
				result = new Double(16);
			} else {
				// Any object outside the four tested classes gives 64.
				result = new Double(64);
			}

			return result;
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
		}

		return new ErrorValue((byte) 2);
	}
}
