/*
 * Fits y = c1·x1 + … + cp·xp (+ b) by least squares and evaluates the fit at new points.
 * normalizeArguments fills in omitted arguments and must run first, since computeTrend casts each
 * of its four arguments without checks. computeTrend flattens the y's and decides from the shapes
 * how many variables there are. It then builds the normal equations, solves them with
 * MatrixUtil.inverse and writes the fitted values in the shape of new_x's. Example: y's 2, 4, 6 in
 * a column with x's omitted get x's 1, 2, 3, the coefficients 2 and 0, and return 2, 4, 6.
 */
package com.tf.calc.doc.func.basic.statistical;

import com.tf.calc.doc.func.MatrixUtil;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.formula.StringValueResolver;

/**
 * The least-squares linear trend: TREND's argument defaults and its fitted values.
 */
public final class TREND {

    private TREND() {
    }

    /**
     * {known_y's, known_x's, new_x's, const} as arrays and a Boolean: known_x's omitted is 1, 2,
     * 3, ... in the shape of known_y's, new_x's omitted is known_x's, const omitted is TRUE.
     */
    public static Object[] normalizeArguments(Object[] args) throws FunctionException {
        Object[][] y = (Object[][]) args[0];
        // Anything that is not an array, such as null or a blank, counts as omitted.
        Object[][] x = args.length > 1 && args[1] instanceof Object[][] ? (Object[][]) args[1] : sequence(y);
        // When both x arguments are omitted, new_x's is the generated 1, 2, 3, ... as well, so the
        // result gives the fitted values at the known points.
        Object[][] newX = args.length > 2 && args[2] instanceof Object[][] ? (Object[][]) args[2] : x;
        Boolean withConst = Boolean.TRUE;
        // Only a value that is present and not blank goes through resolveBoolean; null or a blank
        // keeps TRUE.
        if (args.length > 3 && args[3] != null && !(args[3] instanceof BlankValue)) {
            withConst = StringValueResolver.resolveBoolean(false, args[3]);
        }
        return new Object[] {y, x, newX, withConst};
    }

    /**
     * The values of the least-squares line (a plane for several x variables) through the known
     * points, at the new x's, as an array of Doubles. When known_x's has as many values as
     * known_y's there is one variable, and each new x gives a value in its place; otherwise each
     * column (for a column of y's) or row (for a row of y's) of known_x's is a variable, and each
     * row or column of new_x's a point. Shapes that do not fit are #REF!, a value that is no
     * number #VALUE!, a result that is no finite number #NUM!.
     */
    public static Object computeTrend(Object[] args) throws FunctionException {
        Object[][] y = (Object[][]) args[0];
        Object[][] x = (Object[][]) args[1];
        Object[][] newX = (Object[][]) args[2];
        boolean withConst = ((Boolean) args[3]).booleanValue();
        double[] ys = flatten(y);
        int n = ys.length;
        double[][] points;
        double[][] newPoints;
        int rows;
        int cols;
        // One variable: known_x's can be any shape holding n values, such as a row of x's against
        // a column of y's. The result takes the shape of new_x's, whose values all lie in the
        // single row of newPoints.
        if (x.length * x[0].length == n) {
            points = new double[][] {flatten(x)};
            newPoints = new double[][] {flatten(newX)};
            rows = newX.length;
            cols = newX[0].length;
        } else if (y[0].length == 1 && x.length == n) {
            points = transpose(x);
            newPoints = transpose(newX);
            rows = newX.length;
            cols = 1;
        } else if (y.length == 1 && x[0].length == n) {
            points = toMatrix(x);
            newPoints = toMatrix(newX);
            rows = 1;
            cols = newX[0].length;
        } else {
            throw new FunctionException((byte) 3);
        }
        // Each point of new_x's needs exactly one value per variable of known_x's.
        if (newPoints.length != points.length) {
            throw new FunctionException((byte) 3);
        }
        // Normal equations over the variables (rows of points) and the constant.
        int p = points.length + (withConst ? 1 : 0);
        double[][] a = new double[p][p];
        double[] b = new double[p];
        // Accumulates a = DᵀD and b = Dᵀy over the n known points, each row of D being a design
        // row. For x's 1, 2, 3 and y's 2, 4, 6 with the constant, a is [[14, 6], [6, 3]] and b is
        // [28, 12].
        for (int i = 0; i < n; i++) {
            double[] d = design(points, i, withConst);
            for (int r = 0; r < p; r++) {
                b[r] += d[r] * ys[i];
                for (int c = 0; c < p; c++) {
                    a[r][c] += d[r] * d[c];
                }
            }
        }
        // coef = a⁻¹·b solves the normal equations; when withConst is true, the last coefficient
        // is the constant.
        double[][] inv = MatrixUtil.inverse(a);
        double[] coef = new double[p];
        for (int r = 0; r < p; r++) {
            for (int c = 0; c < p; c++) {
                coef[r] += inv[r][c] * b[c];
            }
        }
        Object[][] result = new Object[rows][cols];
        // j counts the points of new_x's in row-major order, the same order flatten uses, so
        // result[j / cols][j % cols] puts each fitted value where its point was. When cols or rows
        // is 1 this is simply the j-th cell.
        for (int j = 0; j < rows * cols; j++) {
            double[] d = design(newPoints, j, withConst);
            double v = 0;
            for (int r = 0; r < p; r++) {
                v += coef[r] * d[r];
            }
            if (Double.isNaN(v) || Double.isInfinite(v)) {
                throw new FunctionException((byte) 5);
            }
            result[j / cols][j % cols] = Double.valueOf(v);
        }
        return result;
    }

    /** Point i of the variables, with a 1 for the constant. */
    private static double[] design(double[][] points, int i, boolean withConst) {
        double[] d = new double[points.length + (withConst ? 1 : 0)];
        for (int v = 0; v < points.length; v++) {
            d[v] = points[v][i];
        }
        if (withConst) {
            d[points.length] = 1;
        }
        return d;
    }

    /**
     * Numbers the cells 1, 2, 3, ... row by row in the given shape: a 2 x 2 shape gives {{1, 2},
     * {3, 4}}.
     */
    private static Object[][] sequence(Object[][] shape) {
        Object[][] s = new Object[shape.length][shape[0].length];
        for (int i = 0; i < s.length * s[0].length; i++) {
            s[i / s[0].length][i % s[0].length] = Double.valueOf(i + 1);
        }
        return s;
    }

    /**
     * Reads the cells row by row into one array; any cell that is not a Number, text or a Boolean
     * included, raises the exception. Every row is taken to be as long as the first.
     */
    private static double[] flatten(Object[][] values) throws FunctionException {
        double[] d = new double[values.length * values[0].length];
        for (int i = 0; i < d.length; i++) {
            Object v = values[i / values[0].length][i % values[0].length];
            if (!(v instanceof Number)) {
                throw new FunctionException((byte) 2);
            }
            d[i] = ((Number) v).doubleValue();
        }
        return d;
    }

    /**
     * Row r of the result is row r of values as doubles, under flatten's rule.
     */
    private static double[][] toMatrix(Object[][] values) throws FunctionException {
        double[][] m = new double[values.length][];
        for (int r = 0; r < values.length; r++) {
            m[r] = flatten(new Object[][] {values[r]});
        }
        return m;
    }

    /**
     * Swaps rows and columns, so column c of values becomes row c; a 3 x 2 block gives 2 rows of
     * 3.
     */
    private static double[][] transpose(Object[][] values) throws FunctionException {
        double[][] m = toMatrix(values);
        double[][] t = new double[m[0].length][m.length];
        for (int r = 0; r < m.length; r++) {
            for (int c = 0; c < m[0].length; c++) {
                t[c][r] = m[r][c];
            }
        }
        return t;
    }
}
