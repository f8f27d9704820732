package com.tf.calc.doc.func.standard.lookup;

import com.tf.calc.doc.func.basic.lookup.INDEX;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.util.CellValue;

/**
 * The TRANSPOSE function takes as input a reference to a cell or a range of cells
 * and returns its values with rows and columns swapped.
 */
public class TRANSPOSE extends BaseFunction {
	// arg info
	private static final int[] argTypes = new int[] { 1, };

	public TRANSPOSE() {
		setCategory((byte) 25);
		setOpcode((byte) 19);
	}

	@Override
	public int[] getArgTypes() {
		return argTypes;
	}

	@Override
	public int getMinArgs() {
		return 2;
	}

	@Override
	public boolean isVolatile() {
		return true;
	}

	@Override
	public boolean isRangeAware() {
		return true;
	}

	@Override
	public boolean isScalarOnly() {
		return false;
	}

	@Override
	protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet,
			int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		try {
			// A cell area is first turned into its values with INDEX.getElement, using sheet,
			// and only then transposed.
			if (args[0] instanceof CellArea) {
				return transposeArray(calcContext, INDEX.getElement(calcContext, (CellArea) args[0], sheet));
			} else if (args instanceof Object[][]) {
				return transposeArray(calcContext, (Object[][]) args);
			} else if (args instanceof Object[] && args[0] instanceof Object[][]) {
				// When the first argument is already a 2D array, it is transposed directly.
				return transposeArray(calcContext, (Object[][]) args[0]);
			} else {
				// Any other value, such as a single number, is returned unchanged, since it
				// transposes to itself.
				return args[0];
			}
		} catch (FunctionException e) {
			DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
			return new ErrorValue(e.getErrorCode());
		} catch (Throwable e) {
			DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	private boolean isSingleCell(Object[][] array, boolean isCacheable) {
		if (isCacheable)
			return true;
		if (array.length == 1 && array[0].length == 1)
			return true;
		return false;
	}

	/**
	 * Transposes an array of values.
	 *
	 * @param array
	 *        the array to transpose
	 *
	 * @return the transposed values
	 */
	private final Object transposeArray(CalcContext calcContext, Object[][] array)
		throws FunctionException {
		// The output swaps the dimensions, so 2 x 3 becomes 3 x 2. Its width comes from the first
		// input row, so an empty input throws here and evaluate reports error 2.
		Object[][] result = new Object[array[0].length][array.length];
		for (int i = 0; i < result.length; i++)
			for (int j = 0; j < result[i].length; j++) {
				// Output cell [i][j] takes input cell [j][i], converted to a plain value.
				result[i][j] = convertValue(calcContext, array[j][i]);
			}
		return result;
	}

	/**
	 * Cell values are unwrapped to Double, String, Boolean or an error value. Any other object is
	 * returned as is.
	 */
	private Object convertValue(CalcContext calcContext, Object val) {
		if (val instanceof CellValue) {
			CellValue cellValue = (CellValue) val;
			switch (cellValue.getType()) {
			case 1: // numeric types
			case 17:
			case 33:
				return new Double(cellValue.getNumber());
			case 2: // string
				return cellValue.getString(calcContext);
			case 3: // boolean
				return new Boolean(cellValue.getBoolean());
			case 4: // error
				return ErrorValue.fromCode(cellValue.getErrorCode());
			default:
				// Any cell type not listed becomes the number 0.
				return new Double(0);
			}
		} else
			return val;
	}
}
