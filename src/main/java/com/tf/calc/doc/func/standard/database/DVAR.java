/*
 * Computes the variance of one database column over the records matched by a criteria range and
 * returns it as a Double. evaluate performs the same checks and conversions as DSUM, and variance
 * builds the two DBTable views and leaves the arithmetic to DBTable.variance.
 */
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
 * 표본 기반의 분산을 반환한다. [구조] <br>
 * - DVAR(Database, Field, Criteria)
 * 
 * 패키지 주석 참고: {@link com.tf.calc.doc.func.standard.database}
 */
public class DVAR extends DFunction {

  /** 생성자 */
  public DVAR() {
    fieldIndex = 1;
    setFunctionId((byte) 77);
    setCategory((byte) 28);
  }

  /**
   * {@inheritDoc}
   */
  protected final Object evaluate(final CalcContext calculator, Object[] arguments, 
      final int sheet, int row, int col, int rowOffset,
      int colOffset, byte resultClass, boolean arrayFill) {
    Object result;
    try {
      checkArguments(arguments);

      CellArea database = toReference(arguments[0]);
      Object field = resolveValue(calculator, sheet, arguments[1]);
      // toReference accepts a single CellArea or a MultiArea holding exactly one area; anything
      // else, such as a two-area union, gives error 2.
      CellArea criteria = toReference(arguments[2]);

      result = new Double(variance(calculator, sheet, database, field, criteria));
    } catch (FunctionException ex) {
      result = new ErrorValue(ex.getErrorCode());
    } catch (Throwable e) {
      DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
      result = new ErrorValue((byte) 2);
    }
    return result;
  }

  /**
   * variance 함수를 실행한다.
   * 
   * @param calculator 계산기
   * @param visualSheetIndex 내부 시트 id
   * @param database 데이터 베이스
   * @param field 필드
   * @param criteria 조건식
   * @return 결과값
   * @throws FunctionException
   */
  public final static double variance(final CalcContext calculator, final int visualSheetIndex,
                                      final CellArea database, final Object field, 
                                      final CellArea criteria) throws FunctionException {
    double result = -1;
    // Both DBTable objects are built on this one scope instance, so database and criteria reads go
    // through the same FormulaScope.
    FormulaScope scope = new FormulaScope(calculator);
    DBTable tableData = new DBTable(calculator, 
                                    (database instanceof PivotReference) ?
                                        ((PivotReference) database).getSheetIndex() : visualSheetIndex,
                                        database, scope);
    // The extra true argument is passed only for the criteria table. As above, the sheet is the
    // reference's own sheet for a PivotReference and the caller's sheet otherwise.
    DBTable criteriaData = new DBTable(calculator, 
                                    (criteria instanceof PivotReference) ?
                                       ((PivotReference) criteria).getSheetIndex() : visualSheetIndex,
                                       criteria, scope, true);

    if (field instanceof String) {
      result = tableData.variance((String) field, criteriaData);
    } else if (field instanceof Number) {
      result = tableData.variance(toColumnIndex((Number) field), criteriaData);
    } else {
      // A null field, which arises only when the argument itself was null, lands here as error 2,
      // whereas DCOUNT counts the matching records in that case.
      throw new FunctionException((byte) 2);
    }

    return result;
  }
}
