/*
 * Converts its one argument to a number through the document's number evaluator and returns it as
 * a Double. The argument is declared as type 3, with a value type of 1. The evaluator is
 * initialised for the calling sheet, row and column before conversion.
 */
package com.tf.calc.doc.func.standard.info;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class N extends BaseFunction {
	public N() {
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

	private static final int[] valueArgTypes = { 1 };

	@Override
	public int[] getValueArgTypes() {
		return valueArgTypes;
	}

	protected final Object evaluate(CalcContext document, Object args[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		try {
			// check arguments
			NumberArgEvaluator evaluator = getNumberEvaluator(document);
			evaluator.init(sheet, row, col, 8, 520);
			evaluator.setOptions(1, (byte) 0);

			return new Double(evaluator.toNumber(args[0]));
		} catch (FunctionException fe) {
			return new ErrorValue(fe.getErrorCode());
		} catch (Exception e) {
			// Any other Exception is logged and becomes 0 instead of an error; only throwables
			// that are not Exceptions fall through to error code 2 below.
			DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
			return new Double(0.0);
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
		}
		return new ErrorValue((byte) 2);
	}
}
