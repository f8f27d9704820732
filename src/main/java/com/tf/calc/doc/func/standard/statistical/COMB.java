package com.tf.calc.doc.func.standard.statistical;

import com.tf.cvcalc.base.func.FunctionException;

public class COMB {

  /**
   * Returns the number of combinations of k items out of n.
   */
  public static synchronized double combination(long k, long n)
    throws FunctionException {

    double res = 1;

    // Uses C(n, k) = C(n, n - k) to take the shorter loop; C(10, 8) loops twice.
    long K = (k > n / 2) ? n - k : k;

    for (int i = 1; i <= K; i++) {
      // Each step yields C(n, i) exactly while in range. For C(5, 2): 1*5/1 = 5, then 5*4/2 = 10.
      res = res * (n - i + 1) / i;
    }

    if (Double.isInfinite(res) || Double.isNaN(res)) {
      throw new FunctionException((byte) 5);
    }
    return res;
  }

}
