package com.tf.calc.doc.func.standard.database;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.formula.FormulaScope;

/** 
 * DPRODUCT는 필터를 적용한 상태에서 곱셈의 결과를 반환한다.<p>[구조]<p> DPRODUCT(Database, Field, Criteria)
 * <p> 패키지 주석 참고: {@link com.tf.calc.doc.func.standard.database}
 * 
 * @see com.tf.calc.doc.func.standard.database.DCOUNT
 * @see com.tf.calc.doc.func.standard.database.DCOUNTA
 * @see com.tf.calc.doc.func.standard.database.DFunction
 * @see com.tf.calc.doc.func.standard.database.DGET
 */
public class DPRODUCT extends DFunction {

  /** 인스턴스를 생성한다. */
  public DPRODUCT() {
    fieldIndex = 1;
    setFunctionId((byte) 77);
    setCategory((byte) 28);
  }

  /** 
   * evaluate 처리를 한다.
   * 
   * @param calculator 계산기
   * @param arguments 파라미터
   * @param sheet 내부 시트 번호
   * @param row 셀의 행 번호
   * @param col 셀의 열 번호
   * @param rowOffset 배열 수식 안의 행 오프셋
   * @param colOffset 배열 수식 안의 열 오프셋
   * @param resultClass 호출한 쪽이 기대하는 결과 종류
   * @param arrayFill 배열 컨텍스트 설정 유무
   * @return 결과값 혹은 에러메시지
   */
  protected final Object evaluate(final CalcContext calculator, Object[] arguments, 
      final int sheet, int row, int col, int rowOffset, int colOffset,
      byte resultClass, boolean arrayFill) {
    Object result;
    try {
      // Argument validation comes first, so its error codes take priority over conversion errors.
      checkArguments(arguments);

      CellArea database = toReference(arguments[0]);
      // A blank field is not replaced by 0 here, so resolveValue turns it into error 2.
      Object field = resolveValue(calculator, sheet, arguments[1]);
      CellArea criteria = toReference(arguments[2]);

      // The result of product is boxed so the same Object slot can hold an ErrorValue.
      result = new Double(product(calculator, 
                                  sheet, 
                                  database, 
                                  field, 
                                  criteria));
    } catch (FunctionException ex) {
      result = new ErrorValue(ex.getErrorCode());
    } catch (Throwable e) {
      // Unexpected failures are logged and mapped to error code 2.
      DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
      result = new ErrorValue((byte) 2);
    }
    return result;
  }

  /** 
   * product 함수를 실행한다.
   * 
   * @param calculator 계산기
   * @param visualSheetIndex 시트id
   * @param database 데이터 베이스
   * @param field 필드
   * @param criteria 조건식
   * @return 결과값
   * @throws FunctionException
   */
  public final static double product(final CalcContext calculator, 
                                     final int visualSheetIndex, 
                                     final CellArea database, 
                                     final Object field, 
                                     final CellArea criteria) throws FunctionException {
    double result = -1;
    FormulaScope scope = new FormulaScope(calculator);
    // The table is read from the PivotReference's own sheet when one is given, otherwise from the
    // caller's sheet.
    DBTable tableData = new DBTable(calculator, 
                                    (database instanceof PivotReference) 
                                    ? ((PivotReference)database).getSheetIndex() 
                                        : visualSheetIndex, 
                                        database, 
                                        scope);
    // Only the criteria table is built with the extra true argument. Both tables share one scope.
    DBTable criteriaData = new DBTable(calculator, 
                                    (criteria instanceof PivotReference) ? 
                                        ((PivotReference)criteria).getSheetIndex() : visualSheetIndex, 
                                            criteria, 
                                            scope, true);

    // A header text selects the column by name. A number goes through toColumnIndex.
    if (field instanceof String) {
      result = tableData.product((String)field, criteriaData);
    } else if (field instanceof Number) {
      result = tableData.product(toColumnIndex((Number)field), criteriaData);
    } else {
      throw new FunctionException((byte) 2);
    }

    return result;
  }
}
