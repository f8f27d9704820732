package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.math.SUM;
import com.tf.calc.doc.func.basic.statistical.AVERAGE;
import com.tf.calc.doc.func.standard.math.SUMSQ;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * ZTEST implementation
 * 
 */
public class ZTEST extends BaseFunction {

	/**
	 * Spreadsheet function for the one-tailed Z-test p-value. Its arguments are the sample values,
	 * the hypothesized mean and an optional sigma.
	 */
	public ZTEST() {
		functionClass = 1;
		this.setTypeCode((byte) 46);
		this.setFlags((byte) 1);
	}

	/**
	 * The required count of the arguments.
	 * 
	 * @return The required count of the arguments.
	 */
	public int requiredArgCount() {
		return 1;
	}

	private static final int[] argKinds = { 3, 1, 1 };

	public int[] getArgKinds() {
		return argKinds;
	}

	/**
	 * Evaluate the function.
	 * 
	 * @param cc
	 *            the CalcContext for evaluation
	 * 
	 * @param args
	 *            the array of the arguments
	 * 
	 * @param row
	 *            the row of the cell being evaluated
	 * 
	 * @param col
	 *            the col of the cell being evaluated
	 * 
	 * @param sheet
	 *            the sheet of the cell being evaluated
	 * 
	 * @return the result. It might be an ErrorValue.
	 */
	protected final Object evaluate(CalcContext cc, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		try {
			ArrayArgEvaluator aae = arrayEvaluator(cc);
			aae.collect(sheet, args[0], 0, 0);
			double[] values = aae.getValues();
			NumberArgEvaluator nae = numberEvaluator(cc);
			nae.setPosition(sheet, row, col);
			double mue = nae.toDouble(args[1]);

			// With three arguments the given sigma is used; otherwise the sample standard
			// deviation is computed.
			if (args.length == 3) {
				double sigma = nae.toDouble(args[2]);

				return new Double(zTestPValue(values, mue, sigma));
			}
			return new Double(zTestPValueSampleSigma(values, mue));

		}
		catch (FunctionException fex) {
			return new ErrorValue(fex.getErrorCode());
		}
		catch (Throwable e) {
			DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
		}
		return new ErrorValue((byte) 2);
	}

	/**
	 * Returns the p-value of a Z-test with standard deviation.
	 * 
	 * @param values
	 * @param mue
	 * @param sigma
	 * @exception FunctionException
	 */
	private double zTestPValue(double[] values, double mue, double sigma) throws FunctionException {
		// z = (mean - mue) / sigma * sqrt(n). Mean 5, mue 4, sigma 2 and n = 16 give z = 2.
		double dStdNorm = (AVERAGE.average(values) - mue) / sigma * Math.sqrt(values.length);
		double dCDF;
		// The sign of mue chooses which helper computes the standard normal CDF of z.
		if (mue <= 0.0) {
			dCDF = BETAINV.normalCdf(0.0, 1.0, dStdNorm);
		} else {
			dCDF = NORMDIST.normDist(dStdNorm, 0.0, 1.0, true);
		}
		// Upper-tail probability 1 - CDF(z).
		dCDF = 1.0 - dCDF;
		if (Double.isInfinite(dCDF) || Double.isNaN(dCDF)) {
			throw new FunctionException((byte) 5);
		}
		return dCDF;
	}

	/**
	 * Returns the p-value of a Z-test with sample standard deviation.
	 * 
	 * @param values
	 * @param mue
	 * @exception FunctionException
	 */
	private double zTestPValueSampleSigma(double[] values, double mue) throws FunctionException {

		double sum = SUM.sum(values);
		double sumsquared = SUMSQ.sumOfSquares(values);
		double numerator = (values.length * sumsquared - sum * sum);
		// A single value gives a denominator of 0, and so does an empty array, since (-1)*0 == 0.
		// Both are reported as error 1.
		double denominator = ((values.length - 1.0) * values.length);
		if (denominator == 0) {
			throw new FunctionException((byte) 1);
		}
		// Identical values give sigma 0, which is not rejected here. If the result is infinite or
		// NaN, zTestPValue reports error 5.
		double sigma = Math.sqrt(numerator / denominator);
		double dCDF = 0.0;
		try {
			dCDF = zTestPValue(values, mue, sigma);

		}
		catch (FunctionException fex) {
			throw fex;
		}

		return dCDF;

	}

}
