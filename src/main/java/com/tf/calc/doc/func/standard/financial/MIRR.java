package com.tf.calc.doc.func.standard.financial;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.ArgValueCollector;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.CalcFunction;
import com.tf.cvcalc.doc.CalcContext;

/**
 * Implements Excel's MIRR function.  MIRR calculates the modified internal rate
 * of return where negative and positive cash flows are financed at different 
 * rates for a series of periodic cash flows.
 * 
 * Syntax
 * MIRR(values, finance_rate, reinvest_rate)
 * 
 *  Values is an array or a reference to cells that contain a series of payments and 
 *    income occurring at regular periods.
 *  Finance_rate is the interest rate you pay on the money used in the cash flows.
 *  Reinvest_rate is the interest rate you receive on the cash flows as you reinvest
 *    them.
 *  
 *
 */
public class MIRR extends CalcFunction {
	/** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[] {3, 1, 1};
    
	 /**
	 *  The default constructor.
	 */
	public MIRR() {
		paramMode = 1;
		setCategory((byte) 71);
		setFlags((byte) 9);
		setResultType((byte) 27);
		evalMode = 1;
	}


	/**
	 * @see CalcFunction#getArgKind(int)
	 */
	public Object getArgKind(int argIdx) {
		// TODO We have to check the function is to read individual cells when argument
		// is a reference. At this time, we assume it is an array type, only.
		if (argIdx == 0) {
			return arrayArgKind;
			
		} else {
			return valueArgKind;
		}
	}

	/**
	 * @see CalcFunction#getArgTypes()
	 */
	public int[] getArgTypes() {
		return PARAM_TYPES;
	}
	
	/**
	 * @see CalcFunction#getMinArgCount()
	 */
	public int getMinArgCount()
	{
		return 1;
	}
	
	/**
	 * @see CalcFunction#evaluate
	 */
	protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		Object ret = null;
		try {
			ArgValueCollector argumentValues = getValueCollector(calcContext);
			argumentValues.collect(sheet, args[0], 1073742852, 0);
			double[] cashFlowArray = argumentValues.getValues();

			NumberArgEvaluator numberEval = getNumberEvaluator(calcContext);
			numberEval.setCell(sheet, row, col);
			double financeRate = numberEval.getDouble(args[1]);
			double reinvestRate = numberEval.getDouble(args[2]);
			
			double mirr = modifiedRateOfReturn(cashFlowArray, financeRate, reinvestRate);
			if (Double.isInfinite(mirr)) {
				ret = new ErrorValue((byte) 1);
			} else if (Double.isNaN(mirr)) {
				ret = new ErrorValue((byte) 5);
			} else {
				ret = new Double(mirr);
			}
		} catch (FunctionException fe) {
			ret = new ErrorValue(fe.getErrorCode());
		} catch (Throwable throwable) {
			DebugLog.error(DebugCategory.CALC, throwable.getMessage(), throwable);
			ret = new ErrorValue((byte) 2);
		}
		return ret;
	}
	/**
	 * Returns modified internal rate of return. This returns a value such that
	 * it satisfies follow equation:
	 * 
	 * <p><code>x = Math.pow(-npv(r2, pos) * Math.pow(1.0 + r2, n)
	 * / (npv(r1, neg) * (1.0 + r1)), 1.0 / (n - 1)) - 1;</code>

	 * <p>Where <br>
	 * - x : modified rate of return <br>
	 * - r1 : finance rate <br>
	 * - r2 : reinvest rate <br>
	 * - pos : the cash flows with each negative one as 0 <br>
	 * - neg : the cash flows with each positive one as 0 <br>
	 * - npv(rate, cashFlows) is the net present value.  <br>
	 * - n is the number of cash flows. <br>
	
	 * @param cashFlows array of cash flows
	 * @param financeRate the finance rate
	 * @param reinvestRate the reinvest rate
	 * @return the modified internal rate of return
	 * @throws FunctionException when computing is failed.
	 */
	public static double modifiedRateOfReturn(
		double[] cashFlows,	
		double financeRate, 
		double reinvestRate) throws FunctionException {

		// An empty set of values gives code 2.
		if (cashFlows.length == 0) {
			throw new FunctionException((byte) 2);
		}
	
		// Splitting the flows by sign keeps each flow at its own period; the other group holds 0
		// there.
		double[] negFlows = new double[cashFlows.length];
		double[] posFlows = new double[cashFlows.length];
		int negCount = 0, posCount = 0;
		
		for (int i = 0; i < cashFlows.length; i++) {
			
			// Zero flows count as positive.
			if (cashFlows[i] < 0.0) { 
				negFlows[i] = cashFlows[i];
				negCount++;
			} else {
				posFlows[i] = cashFlows[i];
				posCount++;
			}
		 }

		// Both signs are required; all-negative or all-positive flows give code 1. Because both
		// groups are non-empty there are at least two flows, so the exponent 1/(n-1) never divides
		// by zero.
		if (negCount > 0 && posCount > 0) {
			
			// Example with flows -100, 60, 60 and both rates 0.1, taking NPV to discount its first
			// flow by one period. NPV of the negatives {-100, 0, 0} is -90.909, times 1.1 is -100.
			// NPV of the positives {0, 60, 60} is 94.666, times 1.1^3 is 126.0. The result is
			// (126.0 / 100)^(1/2) - 1 = 0.1225.
			double x = Math.pow(-NPV.netPresentValue(reinvestRate,posFlows) 
				* Math.pow(1.0 + reinvestRate, cashFlows.length) 
				/ (NPV.netPresentValue(financeRate, negFlows) * (1.0 + financeRate)), 1.0 / (cashFlows.length-1)) - 1;
			
			// Non-finite results become code 5, such as the NaN from a negative base under a
			// fractional root.
			if ( Double.isInfinite(x) || Double.isNaN(x))
				throw new FunctionException((byte) 5);
			
			return x;	
		
		} else {
		    throw new FunctionException((byte) 1);
		}
	}

}
