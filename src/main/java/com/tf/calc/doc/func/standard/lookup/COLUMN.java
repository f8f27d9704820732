package com.tf.calc.doc.func.standard.lookup;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.calc.doc.ReferenceValue;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * Finds the column number which is refered by the reference. Return Type is Value
 */
public class COLUMN extends BaseFunction {

	/**
	 * Array of Argument Types.
	 */
	private static final int[] ARG_TYPES = new int[] { 3 };

	/**
	 * Constructor
	 */
	public COLUMN() {
		setFunctionType((byte) 86);
		setArgumentsType((byte) 26);
	}

	/** @return the array of Argument Types */
	public int[] getArgumentTypes() {
		return ARG_TYPES;
	}

	/** @return the MIM argument count */
	public int getMinArgumentCount() {
		return 1;
	}

	/**
	 * Returns if the function assumes the existence of arguments, rather than the values of arguments.
	 * False if No argument type is Value or Array, else True. 
	 * 
	 * @return if the function assumes the existence of arguments.
	 */
	@Override
	public final boolean requiresMelting() {
		return Boolean.TRUE;
	}
	

	/**
	 * @return false if function depends on circumstance
	 * 
	 */
	public boolean isContextIndependent() {
		return Boolean.FALSE;
	}
	
	/**
	 * return the true if the function handles several cells.
	 * 
	 * @return if the function handles multiple values.
	 */
	public boolean handlesMultipleCells() {
		return Boolean.TRUE;
	}
	
	/**
	 * @return if the function is array type
	 */
	public boolean isArrayFunction() {
		return Boolean.TRUE;
	}
	
	/**
	 * return the default array. (ex. {{1,2},{2,3}})
	 * 
	 * @return the default array.
	 * @param arguments
	 */
	@Override
	public Object[][] getDefaultArray(Object[] arguments) {
		// Sizes the result one row high and as wide as the first area, so an array fill gets one
		// cell per column. Any other argument gives 1x1.
		Object area = null;
		if (arguments.length > 0) {
			area = arguments[0];
			if (area instanceof ReferenceValue) {
				area = ((ReferenceValue)area).getReference();
			}

			// Only the first area of a multi-area reference decides the width.
			if (area instanceof MultiArea && ((MultiArea)area).getAreaCount() > 0) {
				area = ((MultiArea)area).getArea(0);
			}
			
			if (area instanceof CellArea) {
				return new Object[1][((CellArea)area).getColumnCount()];
			}
		}
		
		return new Object[1][1];
	}
	
	/**
	 * COLUMN Engine. Returns the column number of the reference.
	 */
	protected final Object evaluate(CalcContext context, Object[] arguments,
			int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass,
			boolean arrayFill) {
		try {
			// With no argument the result is the evaluating cell's 0-based column
			// (col) + 1, e.g. 3 gives 4.
			if (arguments.length == 0) {
				return new Double(col + 1);
			}else if (arguments[0] instanceof ErrorResult) {
				return new ErrorValue(((ErrorResult)arguments[0]).getErrorCode());
			} else if (arguments[0] instanceof CellArea) {
				double[][] nums = columnNumbers((CellArea)arguments[0]);
				// When filling an array, colOffset (the column offset inside the array
				// formula) picks the column. Past the area width, the first column number repeats.
				if (arrayFill) {
					if (colOffset >= nums[0].length) {
						return new Double(nums[0][0]);
					} else {
						return new Double(nums[0][colOffset]);
					}
				} else {
					return new Double(nums[0][0]);
				}
			}
			// Anything that is neither an error nor a CellArea gives the error value.
			return new ErrorValue((byte) 3);
		} catch(FunctionException functionException) {
			return new ErrorValue(functionException.getErrorCode());
		} catch(Throwable t) {
			DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * gets the column numbers of the area
	 * 
	 * @param area CellArea
	 * @return double[][]
	 * @throws FunctionException
	 */
	public static double[][] columnNumbers(CellArea area) throws FunctionException {
		if (area == null) {
			// A null area becomes a FunctionException, which evaluate turns into the error value.
			throw new FunctionException((byte) 3);
		}
		
		int c1 = area.getFirstColumn();
		int c2 = area.getLastColumn();
		
		// First and last column may come in either order, and min/max puts them in order.
		int max = Math.max(c1, c2);
		int min = Math.min(c1, c2);
		double[][] res = new double[1][max - min + 1];
		
		for (int i=0; i<(max - min + 1); i++) {
			// Columns are 0-based here and the result is 1-based: columns 2..4 give 3, 4, 5.
			res[0][i] = min + i + 1;
		}
		
		return res;
	}
}
