/*
 * Multiplies the cells at the same position across one or more equally sized arrays and adds up
 * those products. evaluate wraps a lone Double as a 1x1 matrix and turns each argument into a
 * double matrix through StringValueResolver. It checks that every matrix has the first one's row
 * and column counts, and sumProduct then walks every cell. An error value passed in keeps its
 * code; other failures end as an ErrorValue.
 */
package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.formula.StringValueResolver;
import com.tf.cvcalc.doc.func.BaseFunction;

public class SUMPRODUCT extends BaseFunction {
	private static final int[] argTypes = {2, 2};

    public int[] getArgTypes() {
        return argTypes;
    }

	public int getMinArgs() {
		return 1;
	}
	
    
    
	public boolean isArrayFunction() {
		return true;
	}
	
	public boolean isVolatile() {
		return false;
	}
	
    
	/**
	 * Constructor
	 */
	public SUMPRODUCT() {
		super();
		super.argMode = 1;
		super.arrayMode = BaseFunction.ARRAY_MODE;

        super.setArgPattern((byte) 7);
        super.setValueType((byte) 17);
	}

	/**
	 * Performs the actual function.
	 */
	protected final Object evaluate(CalcContext cb, Object[] dataArgs, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		Object refval;
		Object result;
		
		try {
			boolean returnArray = cb.getOptions().isReturnArray();
			int rowLimit = -1;
			int colLimit = -1;
			double[][][] dataValues = new double[dataArgs.length][][];
			for (int i=0 ; i < dataArgs.length ; i++) {
				refval = dataArgs[i];
				if (refval instanceof Double) {
					refval = new Object[][] {{refval}};
				} else if (refval instanceof ErrorValue) {
					throw new FunctionException(((ErrorValue)refval).getErrorCode());
				} else if (!(refval instanceof Object[][])) {
					throw new FunctionException((byte) 2);
				}
				double[][] dvalues = StringValueResolver.toDoubleMatrix(cb, sheet,
						(Object[][])refval, false, returnArray);
				// A rowLimit of -1 means no matrix has been seen yet, so the first matrix fixes
				// the shape; any later matrix with other counts, such as a 2x3 after a 3x2, gives
				// error 2.
				if (rowLimit == -1) {
					rowLimit = dvalues.length;
					colLimit = dvalues[0].length;
				} else {
					if ((dvalues.length != rowLimit) || (dvalues[0].length != colLimit)) {
						throw new FunctionException((byte) 2);
					}
				}
				dataValues[i] = dvalues;
			}
			result =  new Double( sumProduct(dataValues) );		
		} catch (FunctionException exc) {
			result = new ErrorValue(exc.getErrorCode());		
		} catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }
		return result;
	}

	/**
	 * 
	 * @param matrices	array of 2-dimension double arrays of data
	 * @return			The double-rounded approximation from the sum of the products of respective elements in the data array
	 * @throws FunctionException
	 */
	public static final double sumProduct(Object[] matrices) throws FunctionException {
		
		int rows = ((double[][])matrices[0]).length;
		int cols = ((double[][])matrices[0])[0].length;
		double result = 0;
		try {
			for (int r = 0 ; r < rows; r++) {
				for (int c = 0; c < cols; c++) {
					double product = 1;
					for (int i = 0; i < matrices.length; i++) {
						double dataValue = ((double[][])matrices[i])[r][c];
						// A NaN entry makes the product for that cell 0, so that position adds
						// nothing: matrices {2, NaN} and {3, 4} give 2*3 + 0 = 6.
						if (Double.isNaN(dataValue)) {
							product = 0;
							break;
						}
						product *= dataValue;
					}
					result += product;
				}
			}
			// An infinite or NaN total gives error 5. A runtime error such as a bad cast or an
			// index out of range also becomes error 5, while a FunctionException passes through
			// unchanged.
			if ((Double.isInfinite(result)) || Double.isNaN(result))
				throw new FunctionException((byte) 5);
			return result;
		} catch (FunctionException exc) {
			throw exc;
		} catch (Exception e) {
			throw new FunctionException((byte) 5);
		}
	}
}
