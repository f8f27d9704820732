package com.tf.calc.doc.func.standard.math;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * This function returns an angle expressed in radians given the x and y coordinates of a point.
 */

public class ATAN2 extends BaseFunction {

    /**
     * The argument order is x first, then y. This is the reverse of Math.atan2(y, x).
     */
    private static final int[] argTypes =
    {
        1,	// xNum_value
        1,	// yNum_value
    };

    /**
     * Quadrant angle in radians.
     */
    public static final double HALF_PI = Math.PI / 2.0D;

    /**
     * Constructor for the ATAN2 object
     */
    public ATAN2() {

        paramCount = 1;

        setCategory((byte) 1);
        setOpcode((byte) 1);
    }

    /**
     * Returns the info of arguments for this function.
     */
    public int[] getArgTypes() {

        return argTypes;
    }

    /**
     * Minimum Number of arguments required for this function.
     */
    public int getMinArgs() {

        return 1;
    }

    /**
     * Executes this function.
     */
    protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {

        try {
            NumberArgEvaluator evaluator = numberEvaluator(calcContext);
            evaluator.setContext(sheet, row, col);
            double xNum = evaluator.evaluateNumber(args[0]);
            double yNum = evaluator.evaluateNumber(args[1]);

            return new Double(atan2(xNum, yNum));
        }
        catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        }
        catch (Throwable e) {
        	DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Computes the angle of the point (xNum, yNum).
     *
     * @param xNum      the x coordinate
     * @param yNum      the y coordinate
     * @return          the angle in radians
     * @exception FunctionException if the angle cannot be computed
     */
    public static	double atan2(double xNum, double yNum) throws FunctionException {

        // With x = 0, y / x cannot be used, so the angle comes from the sign of y alone.
        if (xNum == 0) {
            // Case where angle is +/- 90 degrees
            return quadrantAngle(yNum);
        }
        // atan(y / x) only covers (-π/2, π/2). For x < 0, the result is shifted by ±π into the
        // left half-plane. x = -1, y = 1 gives -π/4 + π = 3π/4, and x = -1, y = -1 gives π/4 - π =
        // -3π/4.
        double result = Math.atan(yNum / xNum);
        // For x < 0 and y = 0, y / x is -0.0 and π is added, so the result is π. The full range is
        // (-π, π].
        if (xNum < 0) {
            if (yNum < 0) {
                result -= Math.PI;
            }else{
                result += Math.PI;
            }
        }
        // A NaN input ends up here and gives error 2.
        if (!Double.isNaN(result) && !Double.isInfinite(result)) {
            return result;
        }
        throw new FunctionException((byte) 2);
    }

    /**
     * Returns the angle of a point on the y axis.
     *
     * @param yNum          the y coordinate
     * @return              the angle in radians
     * @exception FunctionException if the point is the origin
     */
    private static	double quadrantAngle(double yNum) throws FunctionException {

        // The origin has no angle and gives error 1.
        if (yNum == 0) {
            // Case where origin is indicated by (0,0)
            throw new FunctionException((byte) 1);
        } else if (yNum < 0) {
            // Case where angle is -90 degrees (pointing down)
            return -HALF_PI;
        }else{
            // Case where angle is +90 degrees (pointing up)
            return HALF_PI;
        }
    }

}
