package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * Exponential fit: runs the LINEST pipeline on ln(y) and exponentiates the first two coefficient
 * cells. Unlike LINEST.evaluate there is no type screening and no 0-based default x, so a blank
 * known_x becomes 1..n in normalizeArgs.
 */
public class LOGEST extends BaseFunction {

    private static final int[] argumentKinds = { 3, 3, 3, 3 };
    
    private static final int[] argumentCounts = {2, 2, 1, 1};
    
    /**
	 * Constructor.
	 */
    public LOGEST() {
        // important!
        // setting generic Function param
        functionType = 1;
        
        // setting addin Function param
        setAddinKind((byte) 0x45);
        setAddinFlags((byte) 0x1f);
    } // end constructor.

    /**
	 * this method return arguments count which can accept.
	 * @param index - index of argument array.
	 */
    public Object getArgumentCountType(int index) {
        if (index == 0) {
            return MANY_INSTANCE;
        } else if (index == 1) {
            return FOUR_INSTANCE;
        } else if (index == 2) {
            return TWO_INSTANCE;
        } else {
            return ONE_INSTANCE;
        }
    } // end getArgumentCountType(int).
    
    /**
     * Set argument kinds for this function.
     * 
     * @return argument kinds
     */
    public int[] getArgumentKinds() {
        return argumentKinds;
    }
    
    public int[] getArgumentCounts() {
        return argumentCounts;
    }
    
    public int getMinArgCount() {
    	return 2;
    }
    
    /**
	 * this method is overrided for evaluate to get a result.
	 * 
	 * @param arguments - function arguments.
	 * @return the result
	 */
    protected final Object evaluate(CalcContext ce, Object[] arguments, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
    {
    	// Any other Throwable, such as a ClassCastException from a non-array known_y in
    	// checkDimensions, is logged and reported as code 2.
    	try {
            // RESOLVE
            Object[] params = LINEST.resolveArguments(ce, sheet, arguments);

            // CHECK DIMENSION
            LINEST.checkDimensions(params, true);
            
            // CHECK ERRORS
            LINEST.checkErrors(params);

            // CONVERT TO DOUBLE[][]
            params = LINEST.convertArrays(params);
            
            // NORMALIZE PARAMS
            params = LINEST.normalizeArgs(params);
            
            // CALCULATION
            Object returnVal = calculateExponentialFit(params);
            
            // RETURN VALUE
            return returnVal;
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    } // end evaluate().
    
    public static final Object[][] calculateExponentialFit(Object[] params)
        throws FunctionException
    {
         // 対数変換
         params[0] = Statistics.applyLogOrExp((Object[][])params[0], 0);
         // エラーチェック
         if (params[0] == null)
             throw new FunctionException((byte) 2);
         
         // A failed regression throws its code from LINEST.calculate.
         Object[][] objects =
              (Object[][])LINEST.calculate(params);
         
         // 逆対数変換
         // Every m and b of row 0 is exponentiated.
         for (int c = 0; c < objects[0].length; c++)
             objects[0][c]= new Double(Math.exp(((Double)objects[0][c]).doubleValue()));
        
         // NaNをエラー値に置換
         Object reference[][] = new Object[objects.length][];
         // NaN cells, which LINEST returns as Double, are turned into code 6 error values here.
         for(int r = 0; r < objects.length; r++) {
             for(int c = 0; c < objects[0].length; c++) {
                 if (Double.isNaN(((Number)objects[r][c]).doubleValue()))
                     objects[r][c] = new ErrorValue((byte) 6);
             }
         }
         return objects;
    }
    
}
