/*
 * Computes DVARP for one database column over the records a criteria range selects, returning a
 * Double or an ErrorValue. The flow matches DVAR step for step. Only the final call differs, going
 * to DBTable.varp instead of DBTable.variance, so argument handling has to be kept aligned between
 * the two.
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
 * 모집단 기반의 분산을 반환한다. [구조] <br>
 * - DVARP(Database, Field, Criteria)
 * 
 * 패키지 주석 참고: {@link com.tf.calc.doc.func.standard.database}
 */
public class DVARP extends DFunction {

  /** 생성자 */
  public DVARP() {
    fieldIndex = 1;
    setFunctionId((byte) 77);
    setCategory((byte) 28);
  }

  /**
   * {@inheritDoc}
   */
  protected final Object evaluate (final CalcContext calculator, Object[] arguments,
      final int sheet, int row, int col, int rowOffset,
      int colOffset, byte resultClass, boolean arrayFill) {
    Object result;
    try {
      // Error codes from the argument checks surface unchanged; for example, criteria given as an
      // ErrorResult returns that result's own code.
      checkArguments(arguments);

      CellArea database = toReference(arguments[0]);
      // An ErrorResult field likewise propagates its own code through resolveValue, and a
      // MultiArea field gives error 2.
      Object field = resolveValue(calculator, sheet, arguments[1]);
      CellArea criteria = toReference(arguments[2]);

      // The double from varianceP is boxed here; a failure inside it is caught below instead of
      // reaching the caller.
      result = new Double(varianceP(calculator, sheet, database, field, criteria));
    } catch (FunctionException ex) {
      result = new ErrorValue(ex.getErrorCode());
    } catch (Throwable e) {
      DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
      result = new ErrorValue((byte) 2);
    }
    return result;
  }

  /**
   * varianceP 함수를 실행한다.
   * 
   * @param calculator 계산기
   * @param visualSheetIndex 내부 시트 id
   * @param database 데이터 베이스
   * @param field 필드
   * @param criteria 조건식
   * @return 결과값
   * @throws FunctionException
   */
  public final static double varianceP(final CalcContext calculator, final int visualSheetIndex, 
                                       final CellArea database, final Object field, 
                                       final CellArea criteria) throws FunctionException {
    double result = -1;
    FormulaScope scope = new FormulaScope(calculator);
    // A PivotReference carries its own sheet index, which overrides the sheet of the evaluating
    // cell; checkArguments has already ensured that it names a single sheet.
    DBTable tableData = new DBTable(calculator, 
                                    (database instanceof PivotReference) ? 
                                        ((PivotReference)database).getSheetIndex() : visualSheetIndex, 
                                        database, scope);
    DBTable criteriaData = new DBTable(calculator,
                                    (criteria instanceof PivotReference) ? 
                                        ((PivotReference)criteria).getSheetIndex() : 
                                            visualSheetIndex, 
                                            criteria, 
                                            scope, true);
    // A String field is passed to varp as is, and a Number is converted by toColumnIndex first;
    // any other value gives error 2.
    if (field instanceof String) {
      result = tableData.varp((String)field, criteriaData);
    } else if (field instanceof Number) {
      result = tableData.varp(toColumnIndex((Number)field), criteriaData);
    } else {
      throw new FunctionException((byte) 2);
    }

    return result;
  }
}
