package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.func.ArgCollector;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * 주어진 데이터에 대한 평균 절대편차를 계산한다.
 */
public class AVEDEV extends BaseFunction {
   /** 입력 변수들의 형식을 나타낸다 */
   private static final int[] ARG_TYPES = {6};

   public AVEDEV() {
      functionMode = 1;
      setFunctionCode((byte) 98);
      setCategory((byte) 1);
   }

   /**
    * @see com.tf.cvcalc.doc.func.BaseFunction#getArgTypes()
    */
   public int[] getArgTypes() {
      return ARG_TYPES;
   }

   /**
    * 최소 필수 파라미터 개수
    * 
    * @return (1)
    */
   public int getMinArgCount() {
      return 1;
   }

   /**
    * 가변인자 여부
    * 
    * @return (true)
    */
   public boolean isVariadic() {
      return true;
   }

   public boolean isVolatile() {
      return false;
   }

   /**
    * 모든 인자를 수집해서 연산한다. 연산 중의 오류는 오류 값으로 반환한다.
    * 
    * @param ctx
    *           CalcContext
    * @param arg
    *           인자 값
    * @return 계산 결과
    */
   protected final Object evaluate(CalcContext ctx, Object arg[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) 
   {
      try {
         ArgCollector ac = getArgCollector(ctx);

         // The numeric-only setting is applied after collecting and before the values are read.
         ac.collect(sheet, arg);
         ac.setNumericOnly(true);
         double[] values = ac.getValues();

         return new Double(averageAbsDeviation(values));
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
    * Calculates average absolute deviation.
    * 
    * @param array
    *           values
    * @return average absolute deviation of values
    * @throws FunctionException
    *            when occured some problem
    */
   public static final synchronized double averageAbsDeviation(double[] array) throws FunctionException 
   {
      // Any input runs two passes: the first finds the mean, the second sums |value - mean|. For
      // 1, 2, 6 the mean is 3, the deviations are 2, 1 and 3, and the result is 6 / 3 = 2.
      try {

         double sum = 0, arrayMean = 0, arrayDeviance = 0;
         for (int i = 0; i < array.length; i++) {
            sum += array[i];
         }

         // An empty array gives 0 / 0 = NaN here. That NaN carries through to the check below,
         // which turns it into an error instead of returning a number.
         arrayMean = sum / array.length;

         for (int i = 0; i < array.length; i++) {
            arrayDeviance += Math.abs(array[i] - arrayMean);
         }

         double avedev = arrayDeviance / array.length;
         // This catches both the empty-input NaN and sums that overflowed to infinity.
         if (Double.isInfinite(avedev) || Double.isNaN(avedev)) {
            throw new FunctionException((byte) 5);
         }
         return avedev;
      }
      catch (Exception e) {
         throw new FunctionException((byte) 5);
      }
   }
}
