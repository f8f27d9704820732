package com.tf.calc.doc.func.standard.lookup;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * The ROWS function takes as input a reference to a cell or a range of cells
 * and returns the number of rows it contains.
 */
public class ROWS extends BaseFunction {
	private static final int[] argTypes = new int[] { 3, };

	public ROWS() {
		setCategory((byte) 25);
		setOpcode((byte) 26);
	}

	@Override
	public int[] getArgTypes() {
		return argTypes;
	}

	@Override
	public int getMinArgs() {
		return 1;
	}

	@Override
	public final boolean isArrayResult() {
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
	public boolean isArrayOnly() {
		return false;
	}

	@Override
	public boolean isVolatile() {
		return true;
	}

	@Override
	protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet,
			int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
	{
		try {
			// The result is always boxed as a Double, even though the count is an int.
			return new Double(countRows(args[0]));
		} catch (FunctionException e) {
			return new ErrorValue(e.getErrorCode());
		} catch (Throwable e) {
			DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * Return the number of rows in the array.
	 *
	 * @param array
	 *        The array may be one of the following types:
	 *        - ErrorResult
	 *        - CellArea
	 *        - Object[][]
	 *        - Double
	 */
	public static int countRows(Object array) throws FunctionException {
		// Invalid input
		if (array == null) throw new FunctionException((byte) 2);

		// Propagate the error
		if (array instanceof ErrorResult)
			throw new FunctionException(((ErrorResult)array).getErrorCode());

		// A null argument or an unsupported type throws error 2. An error argument is rethrown
		// with its own code.
		if (array instanceof CellArea) return ((CellArea)array).getRowCount();
		// For a 2D array, the outer length is the row count, so a 3 x 2 array gives 3.
		if (array instanceof Object[][]) return ((Object[][]) array).length;
		// A single number counts as one row.
		if (array instanceof Double) return 1;

		// Unsupported type
		throw new FunctionException((byte) 2);
	}

}
