/*
 * Computes the inverse of the lognormal cumulative distribution. evaluate reads probability, mean
 * and standard deviation as numbers, then computeInverse checks their ranges, turns the
 * probability into a standard normal value with NORMSINV.standardInverse, and returns exp(mean +
 * stdDev * value). A FunctionException becomes an ErrorValue with its own code; any other
 * throwable is logged and reported as code 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class LOGINV extends BaseFunction {
    
    private static final int[] argumentKinds = { 
        1, 
        1, 
        1 };
    
    public LOGINV() {
        functionType = 1;
        setAddinKind((byte) 0x0a);
        setAddinFlags((byte) 0x01);
    } 
    
    public int[] getArgumentKinds() {
        return argumentKinds;
    }
    
    public int getMinArgCount() {
    	return 1;
    }
    
    protected final Object evaluate(CalcContext ce, Object[] arguments, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, 
    boolean arrayFill) {
        try {
            NumberArgEvaluator numeval = 
                getNumberEvaluator(ce);
            // The context is set before any getDouble call, so every argument is read for this
            // sheet, row and column.
            numeval.setContext(sheet, row, col);
            
            // GET PARAMETER
            double probability = 
                numeval.getDouble(arguments[0]);
            double mean = 
                numeval.getDouble(arguments[1]);
            double stdDev = 
                numeval.getDouble(arguments[2]);
            
            // CALC
            return new Double(computeInverse(probability, mean, stdDev));
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * LOGINV計算
     */
    private double computeInverse(double probability, double mean, double stdDev) throws 
        FunctionException
    {
        // p must lie strictly between 0 and 1 and the standard deviation must be positive, or code
        // 5. Example: p = 0.5 gives a standard value of 0, so the result is exp(mean).
        if ((probability <= 0) || (probability >= 1))
            throw new FunctionException((byte) 5);
        if (stdDev <= 0)
            throw new FunctionException((byte) 5);
        
        // 変数NORMSINVの算出
        double standard = 0;
        // A FunctionException from the quantile step passes up unchanged, so evaluate reports that
        // step's own code.
        try {
            standard = NORMSINV.standardInverse (probability);
        } catch (FunctionException e) {
            throw e;
        }
            
        // 本計算
        double result = Math.exp (mean + stdDev * standard);
        
        // チェック
        if (Double.isInfinite(result) || Double.isNaN(result))
            throw new FunctionException((byte) 5);
        
        // The result is finite and greater than zero, since it is exp of a finite value that has
        // not overflowed.
        return result;
    }
    
}
