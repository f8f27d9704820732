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
 * DGET는 데이타베이스 형식에서 찾은 열의 빈셀이 아닌 값만 반환한다.<p>[구조]<p> DGET(Database, Field, Criteria)
 * <p> 패키지 주석 참고: {@link com.tf.calc.doc.func.standard.database}
 * 
 * @see com.tf.calc.doc.func.standard.database.DCOUNT
 * @see com.tf.calc.doc.func.standard.database.DCOUNTA
 * @see com.tf.calc.doc.func.standard.database.DFunction
 */
public class DGET extends DFunction {

  /** 인스턴스를 생성한다. */
  public DGET() {
    fieldIndex = 1;
    setFunctionId((byte) 77);
    setCategory((byte) 28);
  }

  /** 
   * evaluate 함수를 호출하고 적절하지 않다면 에러를 표시한다.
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
      checkArguments(arguments);

      CellArea database = toReference(arguments[0]);
      // Unlike DCOUNT and DCOUNTA, a blank field is not mapped to 0, so resolveValue rejects it
      // with error 2.
      Object field = resolveValue(calculator, sheet, arguments[1]);
      CellArea criteria = toReference(arguments[2]);
      // The record value is returned as is, not wrapped in a Double, so it may be text as well as
      // a number.
      result = getRecord(calculator, 
                         sheet, 
                         database, 
                         field, 
                         criteria);
    } catch (FunctionException ex) {
      result = new ErrorValue(ex.getErrorCode());
    } catch (Throwable e) {
      // Unexpected failures are logged and returned as error code 2.
      DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
      result = new ErrorValue((byte) 2);
    }
    return result;
  }

  /** 
   * getRecord 함수를 실행한다.
   * 
   * @param calculator 계산기
   * @param visualSheetIndex 내부 시트 id
   * @param database 데이터 베이스
   * @param field 필드
   * @param criteria 조건식
   * @return 결과값
   * @throws FunctionException
   */
  public final static Object getRecord(final CalcContext calculator, 
                                       final int visualSheetIndex, 
                                       final CellArea database, 
                                       final Object field, 
                                       final CellArea criteria) throws FunctionException {
    // null is only a placeholder; every branch below assigns it or throws.
    Object result = null;

    FormulaScope scope = new FormulaScope(calculator);

    if (database instanceof PivotReference) {
    }

    // A PivotReference argument is read from its own sheet index instead of the formula's sheet.
    DBTable tableData = new DBTable(calculator, (database instanceof PivotReference) 
        ? ((PivotReference) database).getSheetIndex() : visualSheetIndex,
            database, scope);
    // The criteria table shares the scope and is the only one built with the extra true flag.
    DBTable criteriaData = new DBTable(calculator, (criteria instanceof PivotReference) 
        ? ((PivotReference) criteria).getSheetIndex() : visualSheetIndex,
            criteria, scope, true);

    /**
     * field값에 따라 singleValue를 호출해주는 부분.
     */
    if (field instanceof String) {
      result = tableData.singleValue((String)field, criteriaData);
    } else if (field instanceof Number) {
      // A numeric field is converted with toColumnIndex before the lookup.
      result = tableData.singleValue(toColumnIndex((Number)field), criteriaData);
    } else {
      throw new FunctionException((byte) 2);
    }

    return result;
  }
}
