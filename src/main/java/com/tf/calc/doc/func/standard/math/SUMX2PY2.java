package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayPairs;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * The SUMX2PY2 spreadsheet function: the sum over paired values of x squared plus y squared.
 */
public class SUMX2PY2 extends BaseFunction {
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
	public SUMX2PY2() {
		super();
		super.argMode = 1;
		super.arrayMode = BaseFunction.ARRAY_MODE;

        super.setArgPattern((byte) 9);
        super.setValueType((byte) 17);
	}

	/**
	 * Performs the actual function.
	 */
	protected final Object evaluate(CalcContext cb, Object[] dataArgs, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		Object result;
		
		try {
			final double[][] dataValues = ArrayPairs.toPairedValues(cb, sheet, dataArgs[0], dataArgs[1], true);
			result =  Double.valueOf(sumX2PlusY2(dataValues[0], dataValues[1]));
			
		} catch (FunctionException exc) {
            result = new ErrorValue(exc.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

		return result;
	}

	/**
	 * @param dxvals	double array of x values
	 * @param dyvals	double array of y values
	 * @return			The double-rounded approximation of the sum of the sum of the squares of arguments
	 * @throws FunctionException thrown when the arrays differ in length or are empty
	 */
	private static synchronized double sumX2PlusY2(final double[] dxvals, final double[] dyvals) throws FunctionException {
		// Arrays of different length give error code 6; this is checked before emptiness, so only
		// two empty arrays reach code 1.
		if (dxvals.length != dyvals.length) {
			throw new FunctionException((byte) 6);
		}
		if ((dxvals.length == 0) || (dyvals.length == 0)) {
			throw new FunctionException((byte) 1);
		}
		double dsum = 0;
		for (int i = 0; i < dxvals.length; i++) {
			// A pair is skipped when either side is NaN: x {1, 2} and y {3, 4} give 1 + 9 + 4 + 16
			// = 30.
			if (!Double.isNaN(dxvals[i]) && !Double.isNaN(dyvals[i])) {
				dsum += dxvals[i]*dxvals[i] + dyvals[i]*dyvals[i];
			}
		}
		return dsum;
	}
}
