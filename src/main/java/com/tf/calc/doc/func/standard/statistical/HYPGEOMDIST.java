package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * Returns the hypergeometric distribution.
 *
 */
public class HYPGEOMDIST extends BaseFunction {

    private static final int[] argumentTypes = new int[] {
        1, 1, 1, 1
    };

    /**
     * Creates new HYPGEOMDIST
     */

    public HYPGEOMDIST() {
        evaluationMode = 1;
        setFunctionId((byte) 33);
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

    public int getMinArgCount() {
        return 1;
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
            NumberArgEvaluator ev = createEvaluator(ctx);
            ev.init(sheet, row, col);
            // The argument order is sample successes, sample size, population successes,
            // population size.
            double x = ev.toNumber(args[0]);
            double n = ev.toNumber(args[1]);
            double m = ev.toNumber(args[2]);
            double N = ev.toNumber(args[3]);

            return new Double(hypergeometricProbability(x, n, m, N));
        } catch (FunctionException e) {
            return new ErrorValue(e.getCode());
        } catch (Throwable e) {
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    public double hypergeometricProbability(double x, double n, double M, double N) throws FunctionException {
        // Values above Integer.MAX_VALUE are rejected before the int conversion, so they cannot
        // wrap around.
        if (x > Integer.MAX_VALUE || n > Integer.MAX_VALUE || M > Integer.MAX_VALUE || N > Integer.MAX_VALUE) {
            throw new FunctionException((byte) 5);
        }
        int xInt = toInt(Double.valueOf(x));
        int nInt = toInt(Double.valueOf(n));
        int MInt = toInt(Double.valueOf(M));
        int NInt = toInt(Double.valueOf(N));

        if (!isValidParams(xInt, nInt, MInt, NInt)) {
            throw new FunctionException((byte) 5);
        }
        // P = C(M,x) * C(N-M, n-x) / C(N,n). For example, x=1, n=2, M=3, N=5 gives 3 * 2 / 10 =
        // 0.6. Overflow to infinity or NaN in the combinations is reported as code 5.
        double result = (COMB.combination(xInt, MInt) * COMB.combination(nInt - xInt, NInt - MInt)) / COMB.combination(nInt, NInt);
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            throw new FunctionException((byte) 5);
        }
        return result;
    }

    /**
     * x must lie between max(0, n - (N - M)) and min(n, M), and n and M must each lie within 0..N.
     * Anything outside these bounds is an error, not a probability of zero.
     */
    public boolean isValidParams(int x, int n, int M, int N) {
        if (x < 0 || x > Math.min(n, M) || x < Math.max(0, n - N + M) || n < 0 || n > N || M < 0 || M > N || N < 0) {
            return false;
        }
        return true;
    }
}
