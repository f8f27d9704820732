package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.CellRangeScanListener;
import com.tf.calc.doc.func.RangeScanner;
import com.tf.calc.doc.func.basic.statistical.AVERAGE;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.RangeScanAware;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.formula.StringValueResolver;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.util.ScannedCell;

/**
 * The function acceptes arguments, which can be numbers,
 * names, arrays, or references that contain numbers. And then
 * the average or simply the arithmetic mean of the arguments 
 * is return, and logical values and text representations of 
 * numbers that you type directly into the list of arguments 
 * are included in the calculation.
 */
public class AVERAGEA extends BaseFunction implements RangeScanAware {
   /** 범위 스캐너 */
   private RangeScanner rangeScanner;

   /** 입력 변수들의 형식을 나타낸다 */
   private static final int[] ARG_TYPES = {6};

   public AVERAGEA() {
      functionMode = 1;
      setFunctionCode((byte) 5);
      setCategory((byte) 1);

      rangeScanner = new RangeScanner();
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
    * @param resultClass
    *           기대되는 반환 타입
    * @return 계산 결과
    */
  protected final Object evaluate(CalcContext ctx, Object arg[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) 
  {
      try {
         double sum      = 0.0;
         int    count    = 0;
         // This is a reusable output buffer: [0] holds the sum and [1] the count. accumulateValues
         // zeroes it on every call, so one buffer serves all array arguments.
         double[] values = new double[2];

         boolean isStrict = ctx.getSettings().isStrict();

         /* 범위 처리를 위한 리스너 */
         AverageCellRangeScanListener aRangeListener = new AverageCellRangeScanListener();

         for (int i = 0; i < arg.length; i++) {
            if (arg[i] instanceof MultiArea) {
               MultiArea area = (MultiArea) arg[i];

               for (int j = 0; j < area.getAreaCount(); j++) {
                  final CellArea CELLAREA = area.getArea(j);
                  rangeScanner.scan(ctx, sheet, CELLAREA, aRangeListener);
               }
            }
            else if (arg[i] instanceof CellArea && !(arg[i] instanceof ErrorResult)) {
               final CellArea CELLAREA = (CellArea) arg[i];

               rangeScanner.scan(ctx, sheet, CELLAREA, aRangeListener);
            }
            else if (arg[i] instanceof Object[][]) {
                // Inside arrays, numbers count as themselves, TRUE as 1 and FALSE as 0. Text and
                // blanks are skipped, and the first error entry aborts the whole call.
                accumulateValues((Object[][])arg[i], values);

                sum += values[0];
                // Compound assignment narrows the double count back to int.
                count += values[1];
            }
            else if (arg[i] instanceof BlankValue) {
               // 빈 값은 제외한다.
            }
            else {
               // Directly typed values, including booleans and text, go through string-to-number
               // conversion using the strict setting. Each one counts once.
               sum += StringValueResolver.toNumber(ctx, isStrict, false, arg[i]);
               ++count;
            }
         }

         // Range totals are added only after every argument has been visited. They are not
         // interleaved with direct values.
         sum   += aRangeListener.getSum();
         count += aRangeListener.getCount();

         Object processedResult = new Double(AVERAGE.averageOf(sum, count));

         // Callers expecting an array get the single result wrapped as a 1x1 array.
         if (FormulaValues.isArrayType(resultClass)) {
            processedResult = new Object[][] { {processedResult}};
         }

         return processedResult;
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
    * 결과값 배열을 순회하는 중에 필요한 값을 누적한다.
    * 
    * @param argumentValues
    *           인수추출을 위한 input 배열
    * @param out
    *           누적값을 돌려주는 output 배열 (합계, 개수)
    * @throws FunctionException
    *           배열에 오류 값이 있을 때
    */
   public static void accumulateValues(Object[][] argumentValues, double[] out) throws FunctionException {
       // The buffer is reset first, so leftovers from a previous argument never leak into this
       // one.
       out[0] = 0.0;
       out[1] = 0.0;
       for (int r = 0; r < argumentValues.length; r++) {
           for (int c = 0; c < argumentValues[r].length; c++) {
               Object argumentValue = argumentValues[r][c];
               if (argumentValue instanceof Number) {
                   out[0] += ((Number) argumentValue).doubleValue();
                   out[1] += 1.0;
               } else if (argumentValue instanceof Boolean) {
                   out[0] += ((Boolean) argumentValue).booleanValue() ? 1.0 : 0.0;
                   out[1] += 1.0;
               } else if (argumentValue instanceof ErrorResult) {
                   throw new FunctionException(((ErrorResult) argumentValue).getErrorCode());
               }
           }
       }
   }

   /**
    * 범위 인자들의 값을 모아 평균을 구한다.
    * 
    * @param ctx
    *           CalcContext
    * @param argArea
    *           고정 영역 인자값
    * @return 계산 결과
    * @throws FunctionException
    *            에러 발생시
    */
   public static final synchronized double computeAverageA(CalcContext ctx, int sheet, Object[] argArea) throws FunctionException {
      return AVERAGE.average(STATISTICAL.collectValues(ctx, sheet, argArea));
   }

   /**
    * 범위 스캔 중에 셀 값의 합계와 개수를 누적한다.
    */
   private class AverageCellRangeScanListener implements CellRangeScanListener {
      private double sum;
      private int count;

      /**
       * For cells in valid rows, 4, TRUE and "x" give a sum of 5 and a count of 3, so the average
       * is 5/3. Booleans and text count only in valid rows. Numbers count in every row, and an
       * error throws in any row.
       */
      public void scanCell(boolean isValidRow, ScannedCell scc) throws FunctionException {
         if (scc.isBoolean()) {
            if (isValidRow) {
               if (scc.getBoolean()) {
                  sum += 1.0;
               }
               ++count;
            }
         } else if (scc.isText()) {
            if (isValidRow) {
               ++count;
            }
         } else if (scc.isError()) {
            throw new FunctionException(ErrorValue.toErrorCode(scc.getError()));
         }
         else {
            sum += scc.getNumber();
            ++count;
         }
      }

      public double getSum() {
         return sum;
      }

      /**
       * The int count is returned widened to double.
       */
      public double getCount() {
         return count;
      }

      public byte getScanFlags() {
         return 60;
      }
   }
}
