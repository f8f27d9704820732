/*
 * Converts a value to a standard score. evaluate reads the value, the mean and the standard
 * deviation from the first three arguments through a NumberArgEvaluator and passes them to the
 * static standardize method. A FunctionException from either step becomes an ErrorValue with its
 * code, and any other throwable is logged and reported as error 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

public class STANDARDIZE extends BaseFunction {

    // Static area
    private final static int argumentTypes[] =
            new int[]{1, 1, 1};

    public STANDARDIZE() {
        minArgs = 1;
        setCategory((byte) 10);
        setResultType((byte) 1);
    }

    protected final Object evaluate(
            CalcContext cx, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
        try {
            NumberArgEvaluator nae = getNumberEvaluator(cx);
            nae.setContext(sheet, row, col);
            double x = nae.evaluate(args[0]);
            double mean = nae.evaluate(args[1]);
            double standard_dev = nae.evaluate(args[2]);

            return new Double(standardize(x, mean, standard_dev));
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    public int[] getArgumentTypes() {
        return argumentTypes;
    }

    public int getMinArgumentCount() {
        return 1;
    }

    /*****************************************************
     * inner code
     */
    public final static synchronized double standardize(double x, double m, double sdv) throws FunctionException {
        // A zero or negative deviation gives error 5; otherwise x=10, m=4 and sdv=2 give (10-4)/2
        // = 3.
        if (sdv <= 0) throw new FunctionException((byte) 5);
        return (x - m) / sdv;
    }
}
