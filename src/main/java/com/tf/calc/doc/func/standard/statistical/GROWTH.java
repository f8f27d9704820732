package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.basic.statistical.TREND;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.util.NumericUtils;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.func.ArgumentCollector;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * Returns values along an exponential trend. Fits an exponential curve to the known data points and
 * returns the y-values for a series of new x-values that you specify.
 *
 * Syntax
 *
 * GROWTH(known_y's,known_x's,new_x's,const)
 *
 * Known_y's is the set of y-values you already know in the relationship y = b*m^x.
 *
 * Known_x's is an optional set of x-values that you might already know in the relationship y = b*m^x.
 * If known_x's is omitted, it is assumed to be the array {1,2,3,...} that is the same size as known_y's.
 *
 * New_x's is a set of new x-values for which you want GROWTH to return corresponding y-values.
 * If new_x's is omitted, it is assumed to be the array {1,2,3,...} that is the same size as known_x's.
 *
 * Const is a logical value specifying whether to force the constant b to equal 1.
 */
public class GROWTH extends BaseFunction {

    private static final int[] argumentTypes = new int[] {
        3, 3, 3, 3
    };

    private static final int[] flagTable = new int[] {
        3, // Flag 0
        3, // Flag 1
        1, // Flag 2
        1, // Flag 3
    };

    public GROWTH()
    {
        evaluationMode = 1;
        setFunctionId((byte) 96);
        setResultType((byte) 32);
    }

    public Object getDefaultValue(int argIdx) {
        if (argIdx == 0) {
            return ARGUMENT_ERROR;
        } else if (argIdx == 3) {
            return DEFAULT_FLAG;
        } else {
            return MISSING_ARGUMENT;
        }
    }

    /**
     * Returns the arguments types of this function, TF defined data types.
     *
     * @return The arguments types.
     */
    public int[] getArgumentTypes() {
        return argumentTypes;
    }

    public int[] getArgumentFlags() {
        return flagTable;
    }

    /**
     * Returns the minimum number of arguments. If the function takes a variable number of arguments, the returned
     * number is the minimum required.
     *
     * @return the minimum number of arguments.
     */
    public int getMinArgCount() {
        return 2;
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

        // Only the first three arguments are turned into matrices. Index 3 (const) is passed on to
        // TREND.normalizeArguments unchanged.
        try {
            for (int i = 0; i < args.length; i++) {
                if (i == 3) {
                    break;
                }
                // A blank known_x's is 1, 2, 3, ... in the shape of known_y's, and a blank new_x's
                // is known_x's. This works because args[i - 1] was already converted to a
                // Double[][] in the previous pass.
                if ((i == 1 || i == 2) && (args[i] instanceof BlankValue)) {
                    args[i] = i == 2 ? args[1] : fillSequence((Double[][])args[i - 1]);
                } else {
                    args[i] = toDoubleMatrix(ctx, sheet, args[i]);
                }
            }
            Object[] tokenArgs = TREND.normalizeArguments(args);
            return computeGrowth(tokenArgs);
        } catch (FunctionException e) {
            return new ErrorValue(e.getCode());
        } catch (Throwable e) {
            // Any unexpected failure is logged and reported as error code 2, so evaluation never
            // throws.
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Numbers the cells 1, 2, 3, ... in row-major order over the shape of sheetValues. For
     * example, a 2x3 input gives {1,2,3},{4,5,6}. At least one row is required, because the width
     * is read from row 0.
     */
    private Double[][] fillSequence(Double[][] sheetValues)
    {
        Double[][] doubleValues = new Double[sheetValues.length][sheetValues[0].length];
        int sequence = 0;
        for (int i = 0; i < doubleValues.length; i++) {
            for (int j = 0; j < doubleValues[i].length; j++) {
                doubleValues[i][j] = new Double(++sequence);
            }
        }
        return doubleValues;
    }

    /**
     * The collector flattens the argument, and the values are poured back row-major into the
     * argument's own shape. An array or a cell area keeps its rows and columns, and anything else
     * becomes 1x1. Values beyond the shape are dropped.
     */
    private Double[][] toDoubleMatrix(CalcContext ctx, int sheet, Object arg) throws FunctionException {
        ArgumentCollector collector = createCollector(ctx);
        collector.collect(sheet, arg, 1028, 0);
        double[] data = collector.toDoubleArray();
        Double[][] doubleValues;
        if (arg instanceof Object[][]) {
            doubleValues = new Double[((Object[][]) arg).length][((Object[][]) arg)[0].length];
        } else if (arg instanceof CellArea) {
            doubleValues = new Double[((CellArea) arg).getRowCount()][((CellArea) arg).getColumnCount()];
        } else {
            doubleValues = new Double[1][1];
        }
        int k = 0;
        try {
            for (int i = 0; i < doubleValues.length; i++) {
                for (int j = 0; j < doubleValues[i].length; j++) {
                    doubleValues[i][j] = new Double(data[k++]);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw ARGUMENT_ERROR;
        }
        return doubleValues;
    }

    public static double[][] computeGrowth(Object[] tokenArgs) throws FunctionException {
        // y = b*m^x is fitted as a straight line on the transformed known_y's (mode 0). The TREND
        // result is then transformed back with mode 1. A null result stops here with error code 2,
        // before TREND is called.
        tokenArgs[0] = Statistics.applyLogOrExp(((Object[][]) tokenArgs[0]), 0);
        if (tokenArgs[0] == null) {
            throw new FunctionException((byte) 2);
        }
        Object[][] trendValues = Statistics.applyLogOrExp(((Object[][]) TREND.computeTrend(tokenArgs)), 1);

        double[][] newYValues = new double[trendValues.length][trendValues[0].length];
        for (int i = 0; i < trendValues.length; i++) {
            for (int j = 0; j < trendValues[0].length; j++) {
                newYValues[i][j] = NumericUtils.round(((Number) trendValues[i][j]).doubleValue());
            }
        }
        return newYValues;
    }
}
