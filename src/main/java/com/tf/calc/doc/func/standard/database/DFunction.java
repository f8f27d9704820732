package com.tf.calc.doc.func.standard.database;

import com.tf.calc.doc.PivotTable;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorResult;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.util.FormulaResult;

/** 
 * DFunction 함수 리스트는 아래와 같다.
 * 
 * <pre>
 * DCOUNT ( 필터를 적용한 상태에서 숫자를 포함하는 셀의 개수 ) 
 * DCOUNTA ( 필터를 적용한 상태에서 비어 있지 않은 셀의 개수 ) 
 * DGET ( 필터를 적용한 상태에서 찾은 조건에 일치하는 값 )
 * DMAX ( 필터를 적용한 상태에서 최대값 ) 
 * DMIN ( 필터를 적용한 상태에서 최소값 ) 
 * DPRODUCT ( 필터를 적용한 상태에서 곱셈의 결과 ) 
 * DSUM ( 필터를 적용한 상태에서 합계 ) 
 * DSTDEV  ( 필터를 적용한 상태의 표본기반의 표준편차 )
 * DSTDEVP ( 필터를 적용한 상태의 모집단 기반의 표준편차 )
 * DVAR  ( 필터를 적용한 상태의 표본 기반의 분산 )
 * DVARP ( 필터를 적용한 상태의 모집단 기반의 분산 )
 * </pre>
 */
public abstract class DFunction extends BaseFunction {

  /**
   * One type code per argument position: database, field, criteria.
   */
  private static final int[] REQUIRED_TYPES = {
    3,
    3,
    3
  };

  private static final int[] OPTIONAL_TYPES = {
    3,
    1,
    1
  };

  /** 
   * {@inheritDoc}
   * 
   */
  public int[] getRequiredTypes() {
    return REQUIRED_TYPES;
  }

  /** 
   * {@inheritDoc}
   * 
   */
  public int[] getOptionalTypes() {
    return OPTIONAL_TYPES;
  }

  /** 
   * {@inheritDoc}
   * 
   */
  public int getMinArgCount() {
    return 1;
  }

  /** 인수 값을 계산에 사용할 값으로 변환한다.
   * 
   * @param calculator 계산기
   * @param staticSheetIndex static 시트 번호
   * @param object 오브젝트 타입 ( 셀값, 에러결과, 시스템값 )
   * @return Object evaluate된 값
   * @throws FunctionException
   */
  final static Object resolveValue(final CalcContext calculator, int staticSheetIndex, Object object) throws FunctionException {
    if (object == null) {
      return null;
    } else if (object instanceof BlankValue) {
      throw new FunctionException((byte) 2);
    } else if (object instanceof MultiArea) {
      throw new FunctionException((byte) 2);
    } else if (object instanceof CellArea) {
      PivotTable visualSheet;

      // A PivotReference is read from its own sheet; any other reference from staticSheetIndex.
      if (object instanceof PivotReference) {
        visualSheet = (PivotTable) calculator.getSheet(((PivotReference)object).getSheetIndex());
      } else {
        visualSheet = (PivotTable) calculator.getSheet(staticSheetIndex);
      }

      // Only the starting cell (getRow, getColumn) is examined, even when the reference covers
      // more cells.
      if (visualSheet.isBlank(((CellArea) object).getRow(), ((CellArea) object).getColumn())) {
        throw new FunctionException((byte) 2);
      }

      FormulaResult value = visualSheet.getResult(((CellArea) object).getRow(), ((CellArea) object).getColumn());
      if (value.isNumber()) {
        return new Double(value.numberValue());
      } else if (value.isString()) {
        return value.toValue(calculator);
      } else if (value.isBoolean()) {
        // TRUE gives 1.0 and FALSE gives 0.0, so a boolean cell is used as a column number.
        return value.booleanValue() ? new Double(1.0) : new Double(0.0);
      } else {
        throw new FunctionException((byte) 2);
      }
    } else if (object instanceof ErrorResult) {
      // The error code of the argument is passed through unchanged.
      throw new FunctionException(((ErrorResult)object).getErrorCode());
    }

    return object;
  }

  /** function의 arguments의 타입을 확인하여 적정값인지 확인.
   * 
   * @param arguments 함수 인수 값
   * @throws FunctionException
   */
  final static void checkArguments(Object[] arguments) throws FunctionException {
    if ((arguments[0] instanceof PivotReference) &&
        ((PivotReference)arguments[0]).getSheetIndex() != ((PivotReference)arguments[0]).getEndSheetIndex()) {
      throw new FunctionException((byte) 3);
    } else if ((arguments[2] instanceof PivotReference) &&
        ((PivotReference)arguments[2]).getSheetIndex() != ((PivotReference)arguments[2]).getEndSheetIndex()) {
      throw new FunctionException((byte) 3);
    } else if (arguments[2] instanceof CellArea) {
      // A criteria value that is both a CellArea and an ErrorResult gives error 3 rather than its
      // own code.
      if (arguments[2] instanceof ErrorResult) {
        throw new FunctionException((byte) 3);
      }
    } else if (arguments[2] instanceof ErrorResult) {
      throw new FunctionException(((ErrorResult)arguments[2]).getErrorCode());
    } else {
      throw new FunctionException((byte) 2);
    }
  }

  /** 인수를 하나의 영역 참조로 변환한다. 변환할 수 없으면 에러를 발생시킨다.
   * 
   * @param object function evaluate에 들어온 파라미터값.
   * @return CellArea 하나의 영역 참조.
   * @throws FunctionException
   */
  protected CellArea toReference(final Object object) throws FunctionException {
    // A multi-area is accepted only when it holds exactly one area. Zero areas or two or more give
    // error 2.
    if (object instanceof MultiArea) {
      MultiArea multiArea = (MultiArea)object;
      if (multiArea.getAreaCount() == 1) {
        return multiArea.getArea(0);
      }
    } else if (object instanceof CellArea) {
      return (CellArea)object;
    }

    throw new FunctionException((byte) 2);
  }
}
