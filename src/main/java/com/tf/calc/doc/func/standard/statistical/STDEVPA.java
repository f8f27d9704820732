/*
 * Computes a population standard deviation that also counts text and booleans. evaluate sets up
 * the ArrayArgEvaluator as STDEVA does, without the blank-cell setting, and hands the values to
 * STDEVP.populationStdev. populationStdevOfValues does the same for raw arguments gathered by
 * STATISTICAL.collectValues. FunctionException codes become ErrorValues, and other throwables are
 * logged and reported as error 2.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArrayArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;

public class STDEVPA extends BaseFunction {

    // Static area
    private static final int[] argumentTypes = new int[]{6};

    // Member area
    public STDEVPA() {
        minArgs = 1;
        setCategory((byte) 5);
        setResultType((byte) 1);
    }

    public int[] getArgumentTypes() {
        return argumentTypes;
    }

    public int getMinArgumentCount() {
        return 1;
    }

    public boolean isArrayAllowed() {
        return true;
    }

    public boolean isVolatile() {
        return false;
    }

    protected final Object evaluate(
            CalcContext cx, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
        try {
            ArrayArgEvaluator aae = getArrayEvaluator(cx);
            aae.setArgs(sheet, args, 0, 514);
            aae.setTextAsZero(true);
            aae.setBooleanAsNumber(true);
            return new Double(STDEVP.populationStdev(aae.getValues()));
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /*****************************************************
     * inner code
     */
    public final static double populationStdevOfValues(CalcContext cx, int sheetNum, Object[] x) throws FunctionException {
        // Example: arguments TRUE and 3 collect to {1, 3}, so n=2, the sum is 4 and the sum of
        // squares is 10, which gives sqrt((2*10-16)/4) = 1.
        return STDEVP.populationStdev(STATISTICAL.collectValues(cx, sheetNum, x));
    }
}
