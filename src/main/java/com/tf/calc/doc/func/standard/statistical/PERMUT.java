package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class PERMUT extends BaseFunction {

	private static final int[] argTypes = { 1, 1 }; 
	
	public PERMUT() {
		evaluationType = 1;
		setFunctionId((byte)1);
		setSignatureId((byte)1);
	}

	public int[] getArgumentTypes() {
		return argTypes;
	}

	public int getReturnType() {
		return 1;
	}

	protected final Object evaluate(CalcContext context, Object[] aParam, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		Object Value = null;
        try {
        	//get n and k
        	NumberArgEvaluator numberEval = getNumberEvaluator(context);
            numberEval.setPosition(sheet, row, col);
            double n = numberEval.getNumber(aParam[0]);
            double k = numberEval.getNumber(aParam[1]);

            //calulate number of permutations of n items in groups of k
            Value = new Double(permutations(n, k));
        } catch(FunctionException e) {
            Value = new ErrorValue(e.getErrorCode());
        } catch (Throwable t) {
            DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
            return new ErrorValue((byte)2);
        }
        return Value;
    }

    /*
     * Calculate total number of permutations of n items in a set if items are selected in groups of k 
     * @param	double 	n >= k >= 0
     * @param   double 	k >= 0
     * @return	double total number of permuations 
     */
    public static synchronized double permutations(double n, double k) throws FunctionException {

		// Values outside the int range, negative values, or n truncating below k give error 5. The
		// exception is when both truncate to 0, which counts as one permutation: n = -0.5, k = 0
		// returns 1.
		if ((n > Integer.MAX_VALUE || n < Integer.MIN_VALUE) // if n is out of integer bound
				|| (k > Integer.MAX_VALUE || k < Integer.MIN_VALUE) // if k is out of integer bound
				|| (n < 0 || k < 0 || (int) n < (int) k)
				) {
			if ((int) n == 0 && (int) k == 0) { // both truncate to zero: one permutation
				return 1;
			} else {
				throw new FunctionException((byte)5);
			}
		} else {
			int nInt = (int) n;
			int kInt = (int) k;
			double total = 1.0d;
			// This multiplies n-k+1 through n on the truncated values: n = 5, k = 2 gives 4*5 =
			// 20. k = 0 skips the loop and yields 1.
			for (double i = nInt - kInt + 1; i <= (double) nInt; i++) {
				total *= i;
			}
            
			// Large products overflow to infinity and become error 5.
			if( Double.isInfinite( total ) || Double.isNaN( total ) ) throw new FunctionException( (byte)5 );
			return total;
		}
    }
}
