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
 * Implements Excel's IRR function.
 * 
 * IRR returns the internal rate of return for the given cash flows. That is, it finds
 * the discount rate at which the net present value of the cash flows equals zero.
 *  
 *
 */
public class IRR extends CalcFunction implements LinearFunction { 
	
	/** the static array for parameter types. */
	private final static int[] PARAM_TYPES = new int[] {3, 1};
	 
	/**
	 * Instance state for netPresentValue. evaluate never sets it; internalRateOfReturn fills it on
	 * a fresh instance.
	 */
	double[] cashFlows = null;
	
	/**
	 *  The default constructor.
	 */
	public IRR() {
		paramMode = 1;
		setCategory((byte) 70);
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
			return numberArgKind;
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
	protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
	{
		Object ret = null;
		try {
			ArgValueCollector argumentValues = getValueCollector(calcContext);
			argumentValues.collect(sheet, args[0], 1073741824, 0);
			double[] cashFlowArray = argumentValues.getValues();

			NumberArgEvaluator numberEval = getNumberEvaluator(calcContext);
			numberEval.setCell(sheet, row, col); 
			// The guess defaults to 0.1 when omitted.
			double guess = args.length == 2 ? numberEval.getDouble(args[1]) : 0.1;
			
			// An empty set of values is reported here as code 5, before internalRateOfReturn would
			// throw code 2.
			if (cashFlowArray.length == 0) {
				ret = new ErrorValue((byte) 5);				
			} else {			
				double irr = internalRateOfReturn(cashFlowArray, guess);
				// An infinite result maps to code 1 and NaN maps to code 5.
				if (Double.isInfinite(irr)) {
					ret = new ErrorValue((byte) 1);
				} else if (Double.isNaN(irr)) {
					ret = new ErrorValue((byte) 5);
				} else {
					ret = new Double(irr);
				}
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
	 * Set the cash flows to be computed.
	 * 
	 * @param cashFlows array of cash flows 
	 */
	public void setCashFlows(double[] cashFlows) {
		this.cashFlows = cashFlows;
	}
	
	/**
	 * The LinearFunction method.
	 */
	public double netPresentValue(double rate) {
		// The rate sought is the one at which this value is zero.
		return NPV.netPresentValue(rate, cashFlows);
	}

	/**
	 * Returns the internal rate of return for the given cash flows, searched
	 * by bisection starting from the guess.
	 */
	public static double internalRateOfReturn(double values[], double guess) throws FunctionException {
		if (values.length == 0) {
			throw new FunctionException((byte) 2);
		}
		
		// A guess below -1 is rejected; -1 itself is allowed.
		if (guess < -1.0) {
			throw new FunctionException((byte) 2);
		}
		
		// A new instance holds the cash flows, so concurrent calls do not share the cashFlows
		// field.
		IRR calculatingIRR = new IRR();
		calculatingIRR.setCashFlows(values);
		
		Bisect bisect = new Bisect(calculatingIRR);
		bisect.setGuess(guess);
		
		bisect.setLowerBound(-1.0);
		bisect.setUpperBound(1.0);
		bisect.setTolerance(1.0e-5);

		try {
    		double[] range = bisect.findBracket();
    		return bisect.solve(range[0], range[1]);
        } catch (Bisect.NonComputableException nce) { 
			throw new FunctionException((byte) 5);
        }
    }
}
