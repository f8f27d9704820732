package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.BooleanArgEvaluator;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * Calculates the poisson statistic
 */
public class POISSON extends BaseFunction {
	// factorials up to 12 are precomputed, larger entries are filled on demand
	private static final double[] factorialCache = new double[] {
		1D, 1D, 2D, 6D, 24D, 120D, 720D, 5040D, 40320D, 362880D,
		3628800D, 39916800D, 4.790016e8, 0D, 0D, 0D, 0D, 0D, 0D,
		0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D, 0D
	};
	/**
	 * This is the highest index of factorialCache filled at load time (12! = 4.790016e8).
	 * factorial() computes the entries above it.
	 */
	private static final int factorialCacheSize = 12;
	private static final int[] argTypes = { 1, 1, 1 };

	public POISSON() {
		evaluationType = 1;
		setFunctionId((byte)36);
		setSignatureId((byte)8);
	}

	public Object getArgumentHint(int nArg) {
		if((nArg == 2)) return logicalArg;
		return numericArg;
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
			// evaluator for the numeric arguments
			NumberArgEvaluator na = getNumberEvaluator(context);
			na.setPosition(sheet, row, col);

			// number of events 
			int eventCount = toInt(Double.valueOf(na.getNumber(aParam[0])));
			
			// lambda
			double lambda = na.getNumber(aParam[1]);
			
			// determine type of cumulative
			BooleanArgEvaluator ba = getBooleanEvaluator(context);
			ba.setPosition(sheet, row, col);
			boolean cumulative = ba.getBoolean(aParam[2]);

			// Negative counts or lambda give error 5.
			Value = new Double(poissonProbability(eventCount, lambda, cumulative));
		} catch(FunctionException e) {
			Value = new ErrorValue(e.getErrorCode());
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte)2);
		}
		return Value;
	}

	/**
	 * Calculate the poisson distribution
	 * 
	 * @param	eventCount	number of events
	 * @param	lambda	lambda
	 * @param	cumulative	true for the cumulative distribution
	 * @return	double	poisson distribution
	 */
	public double poissonProbability( 
			int eventCount, double lambda, boolean cumulative) 
	throws FunctionException {

		// validate lambda and event count
		if (eventCount < 0 || lambda < 0)
			throw new FunctionException((byte)5);

		// total number of events
		double dPoisson;

		// get the probability of no event occurring using event count
		double probNoEvent = Math.exp(-lambda);

		// calculate type
		if (cumulative) { // if distribution is cumulative
			// The cumulative sum is e^-lambda * lambda^i / i! for i = 0..eventCount. For lambda =
			// 2 and eventCount = 1 it is e^-2 * 3, about 0.406.
			dPoisson = 0;
			for (int i = 0; i <= eventCount; i++)
				dPoisson += term(probNoEvent, lambda, i);
		} else { 
			// Single term example: lambda = 2, eventCount = 3 gives e^-2 * 8 / 6, about 0.180.
			dPoisson = term(probNoEvent, lambda, eventCount);
		}

		// handle inappropriate value
		if (Double.isInfinite(dPoisson) || Double.isNaN(dPoisson))
			throw new FunctionException((byte)5);
		else
			return dPoisson;
	}

	/**
	 * One term e^-lambda * lambda^i / i!. Where the power or the factorial overflows a double
	 * (counts above 170, large lambda), it is computed from logarithms.
	 */
	private static double term(double probNoEvent, double lambda, int i) throws FunctionException {
		double t = probNoEvent * Math.pow(lambda, i) / factorial(i);
		if (Double.isInfinite(t) || Double.isNaN(t)) {
			try {
				t = Math.exp(i * Math.log(lambda) - lambda - logGamma(i + 1D));
			} catch (Exception e) {
				throw new FunctionException((byte) 5);
			}
		}
		return t;
	}

	/**
	 * Get the factorial of some number
	 */
	public static synchronized double factorial(int n) {
		double result = 0;
		try {
			// Counts above 32 would pass the 34-entry cache, so they use exp(logGamma(n + 1)).
			if (n > 32) {
				result = Math.exp(logGamma(n + 1D));
			} else {
				// This fills indices 13..n from the entry below on every call. Because it writes a
				// shared static array, the synchronized method keeps concurrent callers apart.
				for (int i = factorialCacheSize; i < n;) {
					int j = i++;
					factorialCache[i] = i * factorialCache[j];
				}
				result = factorialCache[n];
			}
		} catch (Exception e) {
			// out-of-range index or invalid log gamma: the result stays 0.0
		}
		// A negative n or a failing logGamma leaves 0.0. In poissonProbability that divisor makes
		// the result non-finite, which then becomes error 5.
		return result;
	}

	/**
	 * Calculate the natural logarithm of the gamma function
	 */
	public synchronized static double logGamma(double x) throws Exception {
		// coefficients of the series approximation
		double[] coef = 
		{ 1.000000000190015, 76.18009172947146, -86.50532032941678,
		24.01409824083091, - 1.231739572450155, 0.1208650973866179e-2,
		-0.5395239384953e-5, 2.5066282746310007 };

		double x1 = x;
		double x2 = x;
		double temp1 = x1 + 5.5D;
		temp1 = temp1 - ((x1 + 0.5D) * Math.log(temp1));
		double temp2 = coef[0];
		                  
		for(int i = 1; i < 7; i++) {
		    // This adds coef[i]/(x+i) for i = 1..6. x2 is pre-incremented, so the first divisor is
		    // x + 1.
		    temp2 += coef[i] / ++x2;
		}

		double S = coef[7] * temp2 / x1;
		double GammLn = -temp1 + Math.log(S);
        
		// Non-finite results throw error 5. Inside factorial this is caught and the result stays
		// 0.0.
		if (Double.isInfinite(GammLn) || Double.isNaN(GammLn)) {
			throw new FunctionException((byte)5);
			}
		return GammLn;
	}
}
