/*
 * Produces error code 6, the not-available error that ISNA detects and ISERR ignores, without
 * reading any argument; its argument type list is empty. A throwable is logged and gives error
 * code 2.
 */
package com.tf.calc.doc.func.standard.info;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;

public class NA extends BaseFunction {
	public NA() {
		// Flag values 3 and 0 differ from the 25 and 19 used by the IS functions in this package.
		setFlags((byte) 3);
		setArgFlags((byte) 0);
	}

	public int getMinArgs() {
		return 1;
	}

	private static final int[] argTypes = new int[] {};

	@Override
	public int[] getArgTypes() {
		return argTypes;
	}

	protected final Object evaluate(CalcContext document, Object args[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		try {
			// The NA function will return the value #N/A, with no other
			// numerical value.

			return new ErrorValue((byte) 6);
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
		}
		return new ErrorValue((byte) 2);
	}
}
