package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;

/**
 * Returns the one-tailed probability of the chi-squared distribution.
 * The chi-squared distribution is associated with a chi-squared test.
 */
public class CHIDIST extends BaseFunction {
   /** 입력 변수들의 형식을 나타낸다 */
   private static final int[] ARG_TYPES = {1, 1};

   public CHIDIST() {
      functionMode = 1;
      setFunctionCode((byte) 1);
      setCategory((byte) 1);
   }

   /**
    * @see com.tf.cvcalc.doc.func.BaseFunction#getArgTypes()
    */
   public int[] getArgTypes() {
      return ARG_TYPES;
   }

   public int getMinArgCount() {
      return 1;
   }

   protected final Object evaluate(CalcContext ctx, Object arg[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
   {
      try {
         NumberArgEvaluator nae = getNumberArgEvaluator(ctx);
         nae.setPosition(sheet, row, col);
         // Empty arguments are not accepted for either x or the degrees of freedom.
         nae.setAllowEmpty(false);

         double dX = nae.toDouble(arg[0]);
         long nDegFreedom = toLong(Double.valueOf(nae.toDouble(arg[1])));
         return new Double(chiSquareRightTail(dX, nDegFreedom));
      }
      catch (FunctionException fe) {
         return new ErrorValue(fe.getErrorCode());
      }
      catch (Throwable t) {
         DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
         return new ErrorValue((byte) 2);
      }
   }

   /**
    * Returns the right tail of a function of the chi-square distribution with n degree of freedom.
    * 
    * @param dX
    *           value of x
    * @param nDegFreedom
    *           degrees of freedom
    * @return the right tail of a function of the chi-square distribution with n degree of freedom.
    * @throws FunctionException
    *            when occurred some problem
    */
   public static double chiSquareRightTail(double dX, long nDegFreedom) throws FunctionException 
   {
      // The rules are x >= 0 and 1 <= degrees of freedom < 10^10.
      if (dX < 0 || nDegFreedom < 1 || nDegFreedom >= Math.pow(10, 10)) {
         throw new FunctionException((byte) 5);
      }
      // The right tail equals Q(k/2, x/2). With k = 2 and x = 2 this is Q(1, 1) = e^-1, about
      // 0.3679.
      double resultNumber = BETAINV.gammaQ(nDegFreedom * 0.5, dX * 0.5);

      // Failures inside the gamma routines surface as infinity or NaN. They are turned into an
      // error instead of being returned.
      if (Double.isInfinite(resultNumber) || Double.isNaN(resultNumber)) {
         throw new FunctionException((byte) 5);
      }

      return resultNumber;
   }
}
