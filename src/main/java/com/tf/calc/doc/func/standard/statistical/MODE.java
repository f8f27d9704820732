/*
 * Returns the value that occurs most often among the arguments. evaluate checks the arguments,
 * gathers doubles with a ValueCollector using a fixed flag mask, and raises error code 6 when
 * nothing numeric was found. findMode counts, for each position, how many entries equal it, and
 * indexOfMostFrequent picks the first position with the highest count. A collection in which every
 * value appears once also gives error 6. A second gathering route, collectNumbers with its two
 * helpers, builds a Vector from arrays, cell areas and Doubles.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CellDataSource;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.func.ArgumentChecker;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.ValueCollector;

import java.util.Vector;

/**
 * MODE(arg1,arg2...)
 */
public class MODE extends BaseFunction {
  private final static int[] ARG_TYPES = new int[] {5};

  public MODE() {
    supportFlags = 1;
    testStatus = TESTED;

    setArgumentKind((byte) 5);
    setCategory((byte) 17);
  }

  public int[] getArgTypes() {
    return ARG_TYPES;
  }

  public int getMinArgCount() {
    return 1;
  }

  public boolean isRangeAware() {
    return true;
  }

  public boolean isVolatile() {
    return false;
  }

  protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet, int row, int col,
                                  int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
    try {
      ArgumentChecker.check(args);
      ValueCollector collector = getValueCollector(calcContext);

      // The collector is filled first; getValues below then returns what it kept, in collection
      // order.
      collector.collect(sheet, args, 1073742852, 0);

      double[] values = collector.getValues();

      // no values is an error
      if (values.length == 0) {
        throw new FunctionException((byte) 6);
      }

      return new Double(findMode(values));
    }
    catch (FunctionException e) {
      return new ErrorValue(e.getErrorCode());
    }
    catch (Throwable e) {
      DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
      return new ErrorValue((byte) 2);
    }
  }

  /**
   * Keeps only numeric content. Inline arrays contribute their Number entries, a PivotReference
   * gives error 3, a CellArea reads numeric cells from the sheet, and a Double is kept as is. Any
   * other argument type gives error 2.
   */
  private final double[] collectNumbers(CalcContext calcContext, int sheetIndex, Object[] args)
          throws FunctionException {
    Vector vect = new Vector();

    for (int i = 0; i < args.length; i++) {
      if (args[i] instanceof Object[][]) {
        addNumbers(vect, (Object[][]) args[i]);
      } else if (args[i] instanceof PivotReference) {
        throw new FunctionException((byte) 3);
      } else if (args[i] instanceof CellArea) {
        addRangeNumbers(calcContext, sheetIndex, vect, (CellArea) args[i]);
      } else if (args[i] instanceof Double) {
        vect.addElement(args[i]);
      } else {
        // unknown class found, error
        throw new FunctionException((byte) 2);
      }
    }

    double values[] = new double[vect.size()];

    for (int i = 0; i < vect.size(); i++) {
      values[i] = ((Number) vect.elementAt(i)).doubleValue();
    }

    return values;
  }

  private final void addNumbers(Vector vect, Object[][] objects) {
    for (int i = 0; i < objects.length; i++) {
      for (int j = 0; j < objects[i].length; j++) {
        if (objects[i][j] instanceof Number)
          vect.addElement(objects[i][j]);
      }
    }
  }

  /**
   * Walks the area row by row, then column by column, inclusive at both ends, adding each cell the
   * data source reports as a number. An area with no numeric cell at all throws error code 2
   * instead of contributing nothing.
   */
  private final void addRangeNumbers(CalcContext calcContext, int sheetIndex, Vector vect, CellArea cellArea)
          throws FunctionException {
    int numContained = 0;

    int rowStart = cellArea.getFirstRow();
    int rowEnd = cellArea.getLastRow();
    int columnStart = cellArea.getFirstColumn();
    int columnEnd = cellArea.getLastColumn();

    CellDataSource dataSource = calcContext.getDataSource(sheetIndex);

    for (int row = rowStart; row <= rowEnd; row++) {
      for (int col = columnStart; col <= columnEnd; col++) {
        if (dataSource.hasNumber(row, col)) {
          vect.addElement(new Double(dataSource.getNumber(row, col)));
          numContained++;
        }
      }
    }

    if (numContained == 0) {
      throw new FunctionException((byte) 2);
    }
  }

  /**
   * The pairwise count is quadratic in the number of values, and each entry counts itself, so the
   * lowest count is 1. For {2,3,3,5,5} the counts are {1,2,2,2,2}.
   */
  private final double findMode(double[] values) throws FunctionException {
    int length = values.length;
    int[] counts = new int[length];

    for(int i = 0; i < length; i++) {
      for(int j = 0; j < length; j++) {
        if(values[i] == values[j])
          counts[i]++;
      }
    }

    int mode = 0;

    try {
      mode = indexOfMostFrequent(counts);
    }
    catch(FunctionException e) {
      throw e;
    }

    return values[mode];
  }

  /**
   * The strict > keeps the earliest of tied positions, so {2,3,3,5,5} yields index 1 and a mode of
   * 3. A maximum count of 1 means no value repeats, which raises error 6; a single value such as
   * {7} is therefore an error.
   */
  private final int indexOfMostFrequent(int[] freq) throws FunctionException {
    int index = 0, max = Integer.MIN_VALUE;

    for(int i = 0; i < freq.length; i++) {
      if(freq[i] > max) {
        max = freq[i];
        index = i;
      }
    }

    if(max == 1)
      throw new FunctionException((byte) 6);
    else
      return index;
  }
}
