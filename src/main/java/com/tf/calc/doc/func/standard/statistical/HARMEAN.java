package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArgumentCollector;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * Returns the harmonic mean of a data set. The harmonic mean is the reciprocal of
 * the arithmetic mean of reciprocals.
 *
 */
public class HARMEAN extends BaseFunction {

    private static final int[] argumentTypes = new int[] {
        6
    };

    /**
     * Creates new HARMEAN
     */

    public HARMEAN() {
        evaluationMode = 1;
        setFunctionId((byte) 102);
        setResultType((byte) 1);
    }

    /**
     * Returns the arguments types of this function, TF defined data types.
     *
     * @return The arguments types.
     */
    public int[] getArgumentTypes() {
        return argumentTypes;
    }

    public int getMinArgCount()
    {
        return 1;
    }

    /**
     * Gets true if this function requires array as an argument.
     *
     * @return true if this function requires array as an argument.
     */
    public boolean requiresArray() {
        return true;
    }

    /**
     * Indicates whether this function is data sensitive. Data sensitive means slowness.
     * The function is analyzed more specially.
     *
     * @return false
     */
    public boolean isVolatile() {
        return false;
    }

    /**
     * Evaluates an array of arguments and return the result
     *
     * @param ctx the interface to get context information.
     * @param args the arguments used by this function.
     * @param sheet the sheet of an argument
     * @param row the row of an argument
     * @param col the column of an argument
     * @param rowOffset the row offset in an array
     * @param resultClass the result class expected
     * @param arrayFill whether an array is being filled or not
     * @return the result value of applying this function to the given arguments.
     */
    protected final Object evaluate(CalcContext ctx, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset,
        byte resultClass, boolean arrayFill) {
        try {
            ArgumentCollector collector = createCollector(ctx);
            collector.collect(sheet, args);
            // Non-positive values are rejected in harmonicMean, not here.
            collector.setIgnoreText(true);
            double[] data = collector.toDoubleArray();

            return new Double(harmonicMean(data));
        } catch (FunctionException e) {
            return new ErrorValue(e.getCode());
        } catch (Throwable e) {
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Reciprocal of the mean of reciprocals. For example, {1,2,4} gives 1 + 0.5 + 0.25 = 1.75 and
     * 3 / 1.75 ≈ 1.714.
     */
    public double harmonicMean(double[] data) throws FunctionException {
        double sum = 0;
        for (int i = 0; i < data.length; i++) {
            // Every value must be positive, and a zero or negative value gives code 5. This also
            // keeps 1 / data[i] from dividing by zero.
            if (data[i] <= 0) {
                throw new FunctionException((byte) 5);
            }
            sum += 1 / data[i];
        }
        // With every value positive, an empty data set is what leaves the sum at zero. It is
        // reported as code 6 instead of dividing 0 by 0.
        if (sum == 0) {
            throw new FunctionException((byte) 6);
        }
        sum = data.length / sum;
        if (Double.isInfinite(sum) || Double.isNaN(sum)) {
            throw new FunctionException((byte) 5);
        }
        return sum;
    }
}
