package com.tf.calc.doc.func.standard.lookup;

import com.tf.calc.doc.ReferenceValue;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * The ROW function takes as input a reference to a cell or a range of cells
 * and returns the row number of each targeted cell.
 */
public class ROW extends BaseFunction {
	// arg info
	private static final int[] argTypes = new int[] { 3, };

	public ROW() {
		setCategory((byte) 86);
		setOpcode((byte) 26);
	}

	@Override
	public int[] getArgTypes() {
		return argTypes;
	}

	/*
	 * The number of args may vary.
	 */
	@Override
	public int getMinArgs() {
		return 1;
	}

	@Override
	public final boolean isArrayResult() {
		return true;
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
	public boolean hasResultDimensions() {
		return true;
	}

	/**
	 * The result is sized rows x 1 from the first argument. A ReferenceValue is unwrapped, and a
	 * MultiArea contributes only its first area. Anything else, or no argument, gives 1 x 1.
	 */
	public Object[][] getResultDimensions(Object[] args) {
		if (args.length > 0) {
			Object arg = args[0];
			if (arg instanceof ReferenceValue)
				arg = ((ReferenceValue) arg).getValue();
			if (arg instanceof MultiArea && ((MultiArea) arg).size() > 0) {
				arg = ((MultiArea) arg).get(0);
			}
			if (arg instanceof CellArea) {
				int rows = ((CellArea) arg).getRowCount();
				return new Object[rows][1];
			}
		}
		return new Object[1][1];
	}

	@Override
	protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet,
			int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		try {
			if (args.length == 0) {
				// Without an argument, the 0-based row of the evaluating cell (row) is
				// returned 1-based, e.g. row 4 gives 5.
				return new Double(row + 1);
			}

			// An error argument is passed through with its own code.
			if (args[0] instanceof ErrorResult) {
				return new ErrorValue(((ErrorResult) args[0]).getErrorCode());
			}

			double[][] rowNumbers;
			if (args[0] instanceof CellArea) {
				rowNumbers = getRowNumbers((CellArea) args[0]);
				// When arrayFill is set, rowOffset (the row offset inside the array formula) indexes into the
				// row list. An index past the last row gives error 3. Otherwise only the first row
				// number is returned.
				if (arrayFill) {
					if (rowOffset >= rowNumbers.length) {
						return new ErrorValue((byte) 3);
					} else {
						return new Double(rowNumbers[rowOffset][0]);
					}
				} else {
					return new Double(rowNumbers[0][0]);
				}
			
			}
			// Arguments other than a cell area, such as numbers or text, give error 3.
			return new ErrorValue((byte) 3);
		} catch (FunctionException e) {
			return new ErrorValue(e.getErrorCode());
		} catch (Throwable e) {
			DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * Returns the 1-based row numbers of the area as one column, ascending from the smaller row.
	 * Rows 2..4 (0-based) give {3, 4, 5}. A null area throws error 3.
	 */
	public static double[][] getRowNumbers(CellArea cellArea) throws FunctionException {
		if (cellArea == null)
			throw new FunctionException((byte) 3);
		int r1 = cellArea.getFirstRow();
		int r2 = cellArea.getLastRow();
		// Using min and max gives the same count for an area whose first row is below its last.
		// Rows 4 and 2 give 3 rows.
		int rows = Math.max(r1, r2) - Math.min(r1, r2) + 1;
		double rtnVals[][] = new double[rows][1];

		for (int i = 0, j = Math.min(r1, r2); i < rows; i++) {
			rtnVals[i][0] = j + i + 1;
		}

		return rtnVals;
	}

}
