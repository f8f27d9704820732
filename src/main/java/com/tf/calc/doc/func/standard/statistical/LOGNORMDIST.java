/*
 * Computes the lognormal cumulative distribution at x. evaluate reads x, mean and standard
 * deviation as numbers and passes them to computeDistribution, which checks them, takes ln x, and
 * returns the standard normal CDF of (ln x - mean) / std from NORMSDIST.standardCdf. A
 * FunctionException becomes an ErrorValue with its code; any other throwable is logged and
 * reported as code 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class LOGNORMDIST extends BaseFunction {
    private static final int[] argumentKinds = { 1,
            1,1};
    
    public LOGNORMDIST() {
        // important!
        // setting generic Function param
    	functionType = 1;
        
        // setting addin Function param
        setAddinKind((byte) 0x0a);
        setAddinFlags((byte) 0x01);
    } // end constructor.
    
    public int[] getArgumentKinds() {
        return argumentKinds;
    }
    
    public int getMinArgCount() {
    	return 1;
    }
    
    protected final Object evaluate(CalcContext ce, Object[] arguments, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, 
			        boolean arrayFill){
        try {
            NumberArgEvaluator numeval =
                getNumberEvaluator(ce);
            numeval.setContext(sheet, row, col);
            
            // GET PARAMETER
            double x = numeval.getDouble(arguments[0]);
            double mean = numeval.getDouble(arguments[1]);
            double std = numeval.getDouble(arguments[2]);
            
            // 計算
            return new Double(computeDistribution(x, mean, std));
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    } // end evaluate().
    
    /**
     * The method is static synchronized, so calls from different threads run one at a time on the
     * class lock. Example: x = 1, mean = 0, std = 1 gives ln x = 0, z = 0 and a result of 0.5.
     */
    public static final synchronized double computeDistribution(double x,
        double mean, double std) throws FunctionException
    {
        // Error Checking start
        if (x <= 0)
            throw new FunctionException((byte) 5);
        if (std <= 0)
            throw new FunctionException((byte) 5);
        
        //領域確認
        double err1= Math.pow(2,31) * std;
        double err2= -1 * (Math.pow(2,31) * std);
        if (mean >= err1 || mean <= err2 )
            throw new FunctionException((byte) 5);
        // error checking end
        
        double pLog = Math.log(x);
        
        // 本計算
        double pLogN = NORMSDIST.standardCdf((pLog - mean) / std);
        // A probability below 1.0E-9 is returned as exactly 0.
        if(pLogN < 1.0E-9) {
        	pLogN = 0;
        }
        
        // チェック
        if (Double.isInfinite(pLogN) || Double.isNaN(pLogN))
            throw new FunctionException((byte) 5);
        
        return pLogN;
    }
}
