/*
 * Returns TRUE only when the argument is a Boolean object. Numbers such as 0 or 1, and the text
 * "TRUE", give FALSE. A throwable during the test is logged and gives error code 2.
 */
package com.tf.calc.doc.func.standard.info;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;

public class ISLOGICAL extends BaseFunction {
	public ISLOGICAL() {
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
			// check arguments
			if (args[0] instanceof Boolean) {
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
		}

		return new ErrorValue((byte) 2);
	}
}
