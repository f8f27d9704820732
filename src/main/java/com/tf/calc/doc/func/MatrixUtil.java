/*
 * Works on a copy of the matrix and reduces it by row operations, always swapping in the row with
 * the largest absolute value in the current column. determinant multiplies the pivots and flips
 * the sign on each swap. inverse applies every step to an identity matrix as well (Gauss-Jordan).
 * A 0×0 matrix passes the shape check, giving determinant 1 and an empty inverse.
 */
package com.tf.calc.doc.func;

import com.tf.cvcalc.base.func.FunctionException;

/**
 * Determinant and inverse of square matrices, by Gaussian elimination with partial pivoting.
 */
public final class MatrixUtil {

    private MatrixUtil() {
    }

    /** The determinant; a matrix that is not square is #VALUE!. */
    public static double determinant(double[][] m) throws FunctionException {
        // Elimination changes rows in place, so it runs on a copy and leaves the caller's array
        // untouched.
        double[][] a = copySquare(m);
        int n = a.length;
        double det = 1;
        for (int k = 0; k < n; k++) {
            int p = pivot(a, k);
            // If the largest value left in the column is exactly 0, the whole column below is zero
            // and the determinant is 0. There is no tolerance here, unlike in inverse.
            if (a[p][k] == 0) {
                return 0;
            }
            if (p != k) {
                double[] t = a[p]; a[p] = a[k]; a[k] = t;
                // Each row swap flips the sign. For example, [[0,2],[3,4]] swaps to pivot 3 (det
                // -3), then multiplies by pivot 2, giving -6 = 0·4 − 2·3.
                det = -det;
            }
            det *= a[k][k];
            for (int i = k + 1; i < n; i++) {
                double f = a[i][k] / a[k][k];
                for (int j = k; j < n; j++) {
                    a[i][j] -= f * a[k][j];
                }
            }
        }
        return det;
    }

    /** The inverse; a matrix that is not square is #VALUE!, a singular one #NUM!. */
    public static double[][] inverse(double[][] m) throws FunctionException {
        double[][] a = copySquare(m);
        int n = a.length;
        double[][] inv = new double[n][n];
        for (int i = 0; i < n; i++) {
            // Starts from the identity. The same row operations that turn a into the identity turn
            // inv into the inverse.
            inv[i][i] = 1;
        }
        for (int k = 0; k < n; k++) {
            int p = pivot(a, k);
            // Pivots below 1e-15 in magnitude are treated as singular, so nearly singular matrices
            // fail instead of giving huge entries.
            if (Math.abs(a[p][k]) < 1e-15) {
                throw new FunctionException((byte) 5);
            }
            // The swap must be made in both a and inv to keep them in step. When p equals k, the
            // swap changes nothing.
            double[] t = a[p]; a[p] = a[k]; a[k] = t;
            t = inv[p]; inv[p] = inv[k]; inv[k] = t;
            double d = a[k][k];
            for (int j = 0; j < n; j++) {
                a[k][j] /= d;
                inv[k][j] /= d;
            }
            for (int i = 0; i < n; i++) {
                // Clears the column in the rows above as well as below, so no back-substitution
                // pass is needed. For example, [[2,0],[0,4]] ends as [[0.5,0],[0,0.25]].
                if (i != k && a[i][k] != 0) {
                    double f = a[i][k];
                    for (int j = 0; j < n; j++) {
                        a[i][j] -= f * a[k][j];
                        inv[i][j] -= f * inv[k][j];
                    }
                }
            }
        }
        return inv;
    }

    private static int pivot(double[][] a, int k) {
        int p = k;
        for (int i = k + 1; i < a.length; i++) {
            // The strict comparison means that on a tie, the earlier row is kept as the pivot.
            if (Math.abs(a[i][k]) > Math.abs(a[p][k])) {
                p = i;
            }
        }
        return p;
    }

    private static double[][] copySquare(double[][] m) throws FunctionException {
        double[][] a = new double[m.length][];
        for (int i = 0; i < m.length; i++) {
            // Every row must be as long as the row count, so ragged or rectangular input fails
            // before any arithmetic.
            if (m[i].length != m.length) {
                throw new FunctionException((byte) 2);
            }
            a[i] = m[i].clone();
        }
        return a;
    }
}
