/*
 * Decides whether the argument is a reference. It declares argument type 3, the type CELL uses for
 * its reference argument, and returns true from acceptsReferences and false from
 * rejectsReferences. A CellArea counts as a reference unless it is also an ErrorResult. A
 * MultiArea counts only when its start and end match. Anything else gives FALSE.
 */
package com.tf.calc.doc.func.standard.info;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.func.BaseFunction;

public class ISREF extends BaseFunction {
	public ISREF() {
		setFlags((byte) 25);
		setArgFlags((byte) 19);
	}

	public int getMinArgs() {
		return 1;
	}

	private static final int[] argTypes = { 3 };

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

	@Override
	public boolean isArrayFunc() {
		return false;
	}

	protected final Object evaluate(CalcContext document, Object args[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		try {
			// check arguments
			if (args[0] instanceof CellArea) {
				// An error value that is also a cell area is treated as not a reference.
				if (args[0] instanceof ErrorResult) {
					return Boolean.FALSE;
				}
				return Boolean.TRUE;
			}
			if (args[0] instanceof MultiArea) {
				MultiArea area = (MultiArea) args[0];
				// Only a multi-area whose start equals its end counts as a single reference.
				if (area.getStart() != area.getEnd()) {
					return Boolean.FALSE;
				}
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
		}
		return new ErrorValue((byte) 2);
	}
}
