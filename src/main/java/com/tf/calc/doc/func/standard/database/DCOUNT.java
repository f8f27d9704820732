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
 * DCOUNT는 데이타베이스 형식의 필드의 부분집합에서 숫자가 들어있는 셀의 개수를 반환한다. ( 여기서 DCOUNT는 DCOUNT(Database, Field, Criteria)
 * <p> 패키지 주석 참고: {@link com.tf.calc.doc.func.standard.database}
 * 
 * @see com.tf.calc.doc.func.standard.database.DCOUNTA
 * @see com.tf.calc.doc.func.standard.database.DFunction
 * @see com.tf.calc.doc.func.standard.database.DGET
 */
public class DCOUNT extends DFunction {

  /** 인스턴스를 생성한다. */
  public DCOUNT() {
    fieldIndex = 1;
    setFunctionId((byte) 77);
    setCategory((byte) 28);
  }

  /** 
   * {@inheritDoc}
   */
  public Object getReturnType(int index) {
    // Only argument 1 (the field) is read as a single value. Arguments 0 and 2 stay ranges so they
    // can be scanned as a database table and a criteria block.
    return index == 1 ? scalarType : rangeType;
  }

  /** 
   * evaluate 처리를 한다.
   * 
   * @param calculator 계산기
   * @param arguments 인수
   * @param sheet Visual Sheet Index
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
      // Sheet-span and criteria-type checks run before any conversion, so their error codes take
      // priority over field or range errors.
      checkArguments(arguments);

      CellArea database = toReference(arguments[0]);
      // A blank field becomes null before resolving, because resolveValue rejects BlankValue with
      // error 2. The null then takes the branch of count that counts the matching records.
      Object field = (arguments[1] instanceof BlankValue) ? null : arguments[1];
      field = resolveValue(calculator, sheet, field);
      CellArea criteria = toReference(arguments[2]);
      result = new Double(count(calculator, 
                                sheet, 
                                database, 
                                field, 
                                criteria));
    } catch (FunctionException ex) {
      result = new ErrorValue(ex.getErrorCode());
    } catch (Throwable e) {
      DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
      result = new ErrorValue((byte) 2);
    }
    return result;
  }

  /** 
   * DCOUNT 함수를 실행한다.
   * 
   * @param calculator 계산기
   * @param visualSheetIndex 내부 시트 번호
   * @param database 데이터 베이스 오브젝트
   * @param field 필드
   * @param criteria 조건식
   * @return 결과값
   * @throws FunctionException
   */
  public final static double count(final CalcContext calculator, 
                                   final int visualSheetIndex, 
                                   final CellArea database, 
                                   final Object field, 
                                   final CellArea criteria) throws FunctionException {
    // -1 is only a placeholder here: every branch below either assigns it or throws.
    double result = -1;
    FormulaScope scope = new FormulaScope(calculator);
    // A PivotReference carries its own sheet index, so the table is read from that sheet rather
    // than the sheet holding the formula.
    DBTable tableData = new DBTable(calculator,
                                    (database instanceof PivotReference) ? ((PivotReference) database).getSheetIndex() : visualSheetIndex, 
                                        database, 
                                        scope);
    // Both tables share one FormulaScope. The extra true argument is passed only for the criteria
    // table.
    DBTable criteriaData = new DBTable(calculator,
                                    (criteria instanceof PivotReference) ? ((PivotReference) criteria).getSheetIndex() : visualSheetIndex, 
                                        criteria, 
                                        scope, true);

    // A text field selects the column by its header. A number is first converted with
    // toColumnIndex.
    if (field instanceof String) {
      result = tableData.countNumeric((String)field, criteriaData);
    } else if (field instanceof Number) {
      result = tableData.countNumeric(toColumnIndex((Number)field), criteriaData);
    } else if (field == null) {
      result = tableData.countRows(criteriaData);
    } else {
      // A Boolean passed directly is not converted by resolveValue, so it ends up here as error 2.
      throw new FunctionException((byte) 2);
    }

    return result;
  }
}
