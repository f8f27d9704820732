package com.tf.calc.doc.func.standard.database;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.formula.FormulaScope;

/** 
 * DCOUNTA는 데이타베이스 형식의 필드의 부분집합에서 비어 있지 않은 셀의 개수를 반환한다.<p>[구조]<p> DCOUNTA(Database, Field, Criteria)
 * <p> 패키지 주석 참고: {@link com.tf.calc.doc.func.standard.database}
 * 
 * @see com.tf.calc.doc.func.standard.database.DCOUNT
 * @see com.tf.calc.doc.func.standard.database.DFunction
 * @see com.tf.calc.doc.func.standard.database.DGET
 */
public class DCOUNTA extends DFunction {

  /** 인스턴스를 생성한다. */
  public DCOUNTA() {
    fieldIndex = 1;
    setFunctionId((byte) 77);
    setCategory((byte) 28);
  }

  /** 
   * {@inheritDoc}
   * 
   */
  public Object getReturnType(int index) {
    // The field (index 1) is taken as a single value. Database and criteria stay ranges.
    return index == 1 ? scalarType : rangeType;
  }

  /** 
   * DCOUNTA 함수를 실행한다.
   * 
   * @param calculator 계산기
   * @param arguments 파라미터
   * @param sheet 시트 번호
   * @param row 셀의 행 번호
   * @param col 셀의 열 번호
   * @param rowOffset 배열 수식 안의 행 오프셋
   * @param colOffset 배열 수식 안의 열 오프셋
   * @param resultClass 호출한 쪽이 기대하는 결과 종류
   * @param arrayFill 배열 컨텍스트 설정 유무
   * @return 결과값
   */
  protected final Object evaluate(final CalcContext calculator, Object[] arguments,
      final int sheet, int row, int col, int rowOffset, int colOffset,
      byte resultClass, boolean arrayFill) {
    Object result;
    try {
      // Validation runs first, so sheet-span and criteria errors take priority over field or range
      // errors.
      checkArguments(arguments);

      CellArea database = toReference(arguments[0]);
      // resolveValue would turn a BlankValue into error 2. Mapping it to null sends a blank field
      // down the branch of countNonBlank that counts the matching records.
      Object field = (arguments[1] instanceof BlankValue) ? null : arguments[1];
      field = resolveValue(calculator, sheet, field);
      CellArea criteria = toReference(arguments[2]);
      result = new Double(countNonBlank(calculator, 
                                        sheet, 
                                        database, 
                                        field, 
                                        criteria));
    } catch (FunctionException ex) {
      result = new ErrorValue(ex.getErrorCode());
    } catch (Throwable e) {
      // Unexpected failures are logged and reported as error code 2 rather than propagating.
      DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
      result = new ErrorValue((byte) 2);
    }
    return result;
  }

  /** 
   * countNonBlank 함수를 실행한다.
   * 
   * @param calculator 계산기
   * @param visualSheetIndex 시트id
   * @param database 데이터 베이스
   * @param field 데이터 베이스에서 검색하려는 열
   * @param criteria 열의 값과 비교할 조건식
   * @return 결과값
   * @throws FunctionException
   */
  public final static double countNonBlank(final CalcContext calculator, 
                                           final int visualSheetIndex, 
                                           final CellArea database, 
                                           final Object field, 
                                           final CellArea criteria) throws FunctionException {
    // -1 is never returned: each branch below assigns the result or throws.
    double result = -1;
    FormulaScope scope = new FormulaScope(calculator);
    // A PivotReference names its own sheet; a plain CellArea is read on the caller's sheet.
    DBTable tableData = new DBTable(calculator, 
                                    (database instanceof PivotReference) 
                                    ? ((PivotReference) database).getSheetIndex() : visualSheetIndex, 
                                        database, 
                                        scope);
    // Same sheet rule as the database table. The trailing true is passed only for the criteria
    // block, and both share the scope.
    DBTable criteriaData = new DBTable(calculator, 
                                    (criteria instanceof PivotReference) 
                                    ? ((PivotReference) criteria).getSheetIndex() : visualSheetIndex, 
                                        criteria, 
                                        scope, true);

    // A header text picks the column by name. A number goes through toColumnIndex. Both count
    // non-empty cells in matching rows.
    if (field instanceof String) {
      result = tableData.countNonEmpty((String) field, criteriaData);
    } else if (field instanceof Number) {
      result = tableData.countNonEmpty(toColumnIndex((Number) field), criteriaData);
    } else if (field == null) {
      result = tableData.rowCount(criteriaData);
    } else {
      // Anything else, such as a Boolean passed directly, is rejected with error 2.
      throw new FunctionException((byte) 2);
    }

    return result;
  }
}
