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
 * DMAX는 필터를 적용한 상태에서 최대값을 출력한다.<p>[구조]<p> DMAX(Database, Field, Criteria)
 * <p> 패키지 주석 참고: {@link com.tf.calc.doc.func.standard.database}
 * 
 * @see com.tf.calc.doc.func.standard.database.DCOUNT
 * @see com.tf.calc.doc.func.standard.database.DCOUNTA
 * @see com.tf.calc.doc.func.standard.database.DFunction
 * @see com.tf.calc.doc.func.standard.database.DGET
 */
public class DMAX extends DFunction {

  /** 객체를 생성한다. */
  public DMAX() {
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
  protected final Object evaluate(final CalcContext calculator, final Object[] arguments,
      final int sheet, final int row, final int col, final int rowOffset, final int colOffset,
      final byte resultClass, final boolean arrayFill) {
    Object result;
    try {
      // Sheet-span and criteria checks come first, so their errors win over field or range errors.
      checkArguments(arguments);

      CellArea database = toReference(arguments[0]);
      // A blank field is not mapped to 0 here, so it fails in resolveValue with error 2.
      Object field = resolveValue(calculator, sheet, arguments[1]);
      CellArea criteria = toReference(arguments[2]);
      // The double from max is boxed so it can share the Object result with ErrorValue.
      result = new Double(max(calculator, sheet, database, field, criteria));
    } catch (FunctionException ex) {
      result = new ErrorValue(ex.getErrorCode());
    } catch (Throwable e) {
      // Any other failure is logged and converted to error code 2.
      DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
      result = new ErrorValue((byte) 2);
    }
    return result;
  }

  /** 
   * max 함수를 실행한다.
   * 
   * @param calculator 계산기
   * @param visualSheetIndex 내부 시트 id
   * @param database 데이터 베이스
   * @param field 필드
   * @param criteria 조건식
   * @return 결과값
   * @throws FunctionException
   */
  public final static double max(final CalcContext calculator, 
                                 final int visualSheetIndex, 
                                 final CellArea database, 
                                 final Object field, 
                                 final CellArea criteria) throws FunctionException {
    // -1 is only a placeholder: every branch assigns it or throws.
    double result = -1;
    FormulaScope scope = new FormulaScope(calculator);
    // A PivotReference supplies its own sheet index; otherwise the caller's sheet is used.
    DBTable tableData = new DBTable(calculator,
                                    (database instanceof PivotReference) 
                                    ? ((PivotReference) database).getSheetIndex() : visualSheetIndex,
                                        database, 
                                        scope);
    // The criteria block shares the scope and is the only table built with the true flag.
    DBTable criteriaData = new DBTable(calculator,
                                    (criteria instanceof PivotReference) 
                                    ? ((PivotReference) criteria).getSheetIndex() : visualSheetIndex,
                                        criteria, 
                                        scope, true);

    // A text field selects the column by header. A numeric field goes through toColumnIndex.
    if (field instanceof String) {
      result = tableData.max((String)field, criteriaData);
    } else if (field instanceof Number) {
      result = tableData.max(toColumnIndex((Number)field), criteriaData);
    } else {
      throw new FunctionException((byte) 2);
    }

    return result;
  }
}
