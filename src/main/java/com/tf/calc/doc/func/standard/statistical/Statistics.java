/*
 * Static helpers shared by the statistical functions: digit-based rounding and decimal counting of
 * doubles, conversions between Object matrices, double matrices and Vectors, shape tests, matrix
 * arithmetic, and a Gaussian solver used by invertMatrix and computeRegressionCoefficients. The
 * regression path runs buildDataMatrix (x series as rows, y last), forms the normal equations and
 * hands them to solveGaussian, which rewrites its argument in place. Most matrix methods take the
 * column count from row 0, so they expect rectangular input with at least one row.
 */
package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.ValueConverter;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.StringUtil;

import java.util.Calendar;
import java.util.Vector;

public class Statistics {
  
  /**
   * Keeps 15 significant digits using the text of Double.toString: for |value| ≥ 1 the characters
   * before the point, a minus sign included, come off the decimal budget, so 123.456 keeps 12
   * decimals. Integral values and NaN or Infinity, which have no point, come back unchanged.
   */
  public static double roundToPrecision(double value) {

    double result;
    
    String valueStr = Double.toString(value);
    valueStr = valueStr.toLowerCase();
    
    int indexOfPoint = valueStr.indexOf('.');
    int indexOfE     = valueStr.indexOf('e');
    boolean isLessThan1 = Math.abs(value) < 1 ? true : false;;
    boolean flagOfInt   = value%1 ==0 ? true : false;
    
    int regularPrecision = 15;
    if (indexOfPoint > -1 && indexOfE == -1 && !flagOfInt)
    {
      if (!isLessThan1)
        regularPrecision -= indexOfPoint; 
      
      result = roundToDecimals(value, regularPrecision);
      
    } else if (indexOfPoint > -1 && indexOfE > -1)
    {
      if (!isLessThan1)
        regularPrecision -= indexOfPoint; 
      
      // In exponent form only the mantissa before 'e' is cut and the exponent text is appended
      // again; 1.2345e10 keeps 14 decimals of 1.2345 since indexOfPoint is 1.
      result = roundToDecimals(Double.parseDouble(valueStr.substring(0,indexOfE)),regularPrecision);
      result = Double.parseDouble(Double.toString(result) + valueStr.substring(indexOfE));
    } else
      result = value;
    
    return result;
  }

  // keeps c decimal digits of d, cutting off the rest
  private static double roundToDecimals(double d, int c) {
    double temp=0;
    Double theInput = new Double(d);
    long   theTruncated = BaseFunction.truncateToLong(theInput);
    if (theTruncated == d)
      return d;
    else {
      temp = d - new Long(theTruncated).doubleValue();
      theInput = new Double(temp * Math.pow(10,c)); 
      long theFraction = BaseFunction.truncateToLong(theInput);
      temp = theFraction/Math.pow(10,c);
      return theTruncated + temp;
    }
  }
  
  /**
   * Returns 1 for integral values; otherwise takes the digit count after the point, or the
   * exponent in exponent form, and returns its distance from 1: 0.125 gives |3 − 1| = 2 and 1.5E-5
   * gives |−5 − 1| = 6. NaN and Infinity have neither a point nor an 'e', so they end at 1.
   */
  public static int countDecimalPlaces(double value) {
    int result;
    
    if (value%1 == 0.0)
      return 1;
    
    String valueStr = Double.toString(value);
    valueStr = valueStr.toLowerCase();
    
    int indexOfPoint = valueStr.indexOf('.');
    int indexOfE     = valueStr.indexOf('e');
    
    if (indexOfPoint > -1 && indexOfE == -1)
      result = valueStr.length() - (indexOfPoint +1);
    else if (indexOfPoint == -1 && indexOfE > -1)
      result = Integer.parseInt(valueStr.substring(indexOfE+1));
    else if (indexOfPoint > -1 && indexOfE > -1)
      result = Integer.parseInt(valueStr.substring(indexOfE+1));
    else
      result = 0;
    
    return Math.abs(result-1);
  }
  
  /**
   * Every element must be a Vector; each inner Vector is cloned so rows can change independently,
   * while the objects inside stay shared.
   */
  public static Vector copyRows(Vector vec) {
    Vector res = new Vector();
    
    for (int i=0; i<vec.size(); i++)
      res.addElement(((Vector)vec.elementAt(i)).clone());
    
    return res;
  }
  
  /**
   * Row widths come from row 0, so a shorter later row throws ArrayIndexOutOfBoundsException; an
   * empty matrix gives an empty Vector.
   */
  public static Vector toRowVectors(Object[][] objMatrix) {
    Vector res = new Vector();
    
    for (int r=0; r< objMatrix.length; r++) {
      Vector tmpV = new Vector();
      
      for (int c=0; c<objMatrix[0].length; c++)
        tmpV.addElement(objMatrix[r][c]);
      
      res.addElement(tmpV);
    }
    
    return res;
  }
  
  /**
   * Each normalized value is also written back into the input array, so the caller's matrix
   * changes too.
   */
  public static Object[][] toObjectMatrix(double[][] metrix) {
    Object [][] res = new Object[metrix.length][metrix[0].length];

    for (int c=0; c<metrix.length; c++)
      for (int r=0; r<metrix[0].length; r++) {
        metrix[c][r] = StringUtil.normalize(metrix[c][r]);
        res[c][r] = new Double(metrix[c][r]);
      } 
    
    return res;
  }
  
  public static boolean isBooleanOrNumber(Object v) {
    if (v instanceof Boolean || v instanceof Number)
      return true;
    else 
      return false;
  }
  
  /**
   * Numbers go through intValue, so 0.5 and −0.7 map to false and 2 to true; any other type, null
   * included, is logged and treated as true.
   */
  public static Boolean toBoolean(Object val) {
    Boolean result = new Boolean(true);
      
    if (val instanceof Boolean)
      result = (Boolean)val;
    else if (val instanceof Number) {
      int numericD = ((Number)val).intValue();
      
      if (numericD == 0)
        result = new Boolean(false);
      
      
    } else 
      DebugLog.log(DebugCategory.CALC, "Type Miss matching  :  getBoolean() for Statistics");
      
    
    return result;
  }
  
  public static boolean isMultiCell(Object[][] arr) {
    if (arr.length == 1 && arr[0].length == 1)
      return false;
    else
      return true;
  }
  
  /**
   * Long, Float and null are not in the list, so they count as other types.
   */
  public static boolean isOtherType(Object data) {
    if (data instanceof Double  || data instanceof Integer
        || data instanceof Character || data instanceof String
        || data instanceof Boolean || data instanceof Calendar)
      return false;
    // except the above type, return true.
    return true;
  }
  
  /**
   * When a row does not convert or converts to a different element count, the whole result is
   * null, so callers must check for null.
   */
  public static double[][] toDoubleMatrix(Object[][] oMatrix) {
    double[][] res = new double[oMatrix.length][oMatrix[0].length];
    
    for (int c=0; c<oMatrix.length; c++) {
      res[c]=ValueConverter.toDoubleArray(oMatrix[c]);
      if (res[c] == null || res[c].length != oMatrix[c].length)
        return null;
    }
    
    return res;
  }
  
  /**
   * Any vOrH besides ROW_COMPARE and COLUMN_COMPARE compares both dimensions; the column test
   * looks at row 0 only.
   */
  public static boolean sameShape(Object[][] mat1, Object[][] mat2, int vOrH) {
    if (vOrH == Statistics.ROW_COMPARE) {            // compare the number of rows
      if (mat1.length == mat2.length)
        return true;
    } else if (vOrH == Statistics.COLUMN_COMPARE) {  // compare the number of columns 
      if (mat1[0].length == mat2[0].length)
        return true;
    } else if (mat1.length == mat2.length && mat1[0].length == mat2[0].length)
        return true;
    
    return false;
  }
  
  static final int ROW_COMPARE         = 0;
  static final int COLUMN_COMPARE      = 1;
  
  /**
   * Codes returned by classifyShape.
   */
  public static final int COLUMN_VECTOR = 0;
  public static final int ROW_VECTOR    = 1;
  public static final int SQUARE_MATRIX = 2;
  public static final int GENERAL_MATRIX = 3;
  
  /**
   * A 1×1 matrix is reported as SQUARE_MATRIX, not as a vector; n×1 gives COLUMN_VECTOR and 1×n
   * with n > 1 gives ROW_VECTOR.
   */
  public static int classifyShape(Object[][] mat) {
    int col = mat[0].length;
    int row = mat.length;
    
    if (col == 1) {
      if (row == 1)
        return SQUARE_MATRIX;
      else
        return COLUMN_VECTOR;
    }
    
    if (row == 1) { // col > 1
      return ROW_VECTOR;
    }
    
    if (col == row)
      return SQUARE_MATRIX;
    else
      return GENERAL_MATRIX;
  }
  
  public static double[][] scaleMatrix(double multiplier, double[][] metrix) {
    double[][] res = new double[metrix.length][metrix[0].length];
    
    for (int r=0; r<metrix.length; r++)
      for (int c=0; c<metrix[0].length; c++)
        res[r][c] = metrix[r][c] * multiplier;
    
    return res;
  }
  
  /**
   * The inner dimension is mat2's row count, so mat1 needs at least that many columns; [1, 2]
   * times the column [3; 4] gives [[11]].
   */
  public static double[][] multiplyMatrices(double[][] mat1, double[][] mat2) {
    double[][] res = new double[mat1.length][mat2[0].length];
    
    for (int r=0; r<res.length; r++)
      for (int c=0; c<res[r].length; c++)
        for (int i=0; i<mat2.length; i++)
          res[r][c] += mat1[r][i] * mat2[i][c];
    
    return res;
  }
  
  /**
   * TP = 0 Vector To Row
   * TP = 1 Vector To Column
   * TP = 2 Metrix Translate
   */
  public static Object[][] transposeMatrix(Object[][] origin, int TP) {
    Object[][] res;
    
    // TP 0 reads only row 0 into an n×1 column, TP 1 reads only column 0 into a 1×n row, and TP 2
    // is a full transpose; any other TP logs and returns null.
    if (TP == 0) {
      res = new Object[origin[0].length][1];
      
      for (int c=0; c<res.length; c++)
        res[c][0] = origin[0][c];
      
    } else if (TP == 1) {
      res = new Object[1][origin.length];
      
      for (int c=0; c<res[0].length; c++)
        res[0][c] = origin[c][0];
      
    } else if (TP == 2) {
      
      res = new Object[origin[0].length][origin.length];
      
      for (int c=0; c<res.length; c++)
        for (int r=0; r<res[0].length; r++)
          res[c][r] = origin[r][c];
      
      
    } else {
      res = null;
      DebugLog.log(DebugCategory.CALC, "Trasfer Metrix : Metrix Demension's wrong...");
    } 
    
    return res;
  }
  
  /**
   * TP = 0 Vector To Row
   * TP = 1 Vector To Column
   * TP = 2 Metrix Translate
   */
  public static double[][] transposeMatrix(double[][] origin, int TP) {
    double[][] res;
    
    // Same layout rules as the Object version.
    if (TP == 0) {
      res = new double[origin[0].length][1];
      
      for (int c=0; c<res.length; c++)
        res[c][0] = origin[0][c];
      
    } else if (TP == 1) {
      res = new double[1][origin.length];
      
      for (int c=0; c<res[0].length; c++)
        res[0][c] = origin[c][0];
      
    } else if (TP == 2) {
      res = new double[origin[0].length][origin.length];
      
      for (int c=0; c<res.length; c++)
        for (int r=0; r<res[0].length; r++)
          res[c][r] = origin[r][c];
    } else {
      res = null;
      DebugLog.log(DebugCategory.CALC, "Trasfer Metrix : Metrix Demension's wrong...");
    } 
    
    return res;
  }
  
  public static double[][] invertMatrix(double[][] origin) throws ClassCastException {
    double[][] augmented = new double [origin.length][origin.length+1];
    double[][] inverseColumns = new double [origin.length][origin.length];
    
    // solveGaussian rewrites its argument, so the augmented matrix [A | e_c] is rebuilt from
    // origin for each column c.
    for (int c=0; c<augmented.length; c++) {
      for (int r =0; r<augmented.length; r++) {
        for (int t=0; t<augmented[0].length; t++) {
          if (t >= augmented.length)
            if (c == r)
              augmented[r][t] = 1.0d;
            else 
              augmented[r][t] = 0.0d;
          else
            augmented[r][t] = origin[r][t];
        }
      }
      inverseColumns[c] = solveGaussian(augmented);
    }
    
    // Each solution is a column of the inverse but was stored as a row, hence the transpose;
    // diag(2, 4) gives solves [0.5, 0] and [0, 0.25].
    return transposeMatrix(inverseColumns, 2);
  }
  
  
  /**
   * IdpTP 0 reads columns: every column of args[1] and column 0 of args[0], each over args[0]'s
   * row count, so args[1] needs that many rows. Any other IdpTP reads every row of args[1] and row
   * 0 of args[0]. The y series always goes last; null comes back when the first or last row
   * converts to no numbers.
   */
  static double[][] buildDataMatrix(Object[] args, int IdpTP) {
    if (IdpTP == 0) {
      double[][] X      = new double[(((Object[][])args[1]))[0].length+1][((Object[][])args[0]).length];
      Object[] tmpRow;
      
      for ( int Xc=0; Xc<X.length-1; Xc++ ) {
        tmpRow = extractColumn((Object[][])args[1], Xc, ((Object[][])args[0]).length); // second argument's columns
        X[Xc] = ValueConverter.toNumericArray(tmpRow);
      }
      
      tmpRow = extractColumn((Object[][])args[0], 0, ((Object[][])args[0]).length);    // first argument's column goes last
      X[X.length-1] = ValueConverter.toNumericArray(tmpRow);
      
      if (X[0].length == 0 || X[X.length-1].length == 0)
        return null;
      
      return X;
    } else {
      double[][] X      = new double[(((Object[][])args[1])).length+1][((Object[][])args[0])[0].length];
      
      for ( int Xr=0; Xr<X.length-1; Xr++ )
        X[Xr] = ValueConverter.toNumericArray(((Object[][])(args[1]))[Xr]);
      
      X[X.length-1] = ValueConverter.toNumericArray(((Object[][])(args[0]))[0]);
      
      if (X[0].length == 0 || X[X.length-1].length == 0)
        return null;
      
      return X;
    }
  }
  
  /**
   * Solves the least-squares normal equations. With independent false the k×(k+1) system holds
   * Σx_i·x_j and, last, Σx_i·y, with no intercept. With independent true the intercept is the last
   * unknown: row 0 is [Σx_1 … Σx_k, n, Σy] and each x_i row gets Σx_i in the intercept column. For
   * x = {1,2,3}, y = {3,5,7} the system [6, 3, 15; 14, 6, 34] solves to [2, 1], slope then
   * intercept.
   */
  public static double[] computeRegressionCoefficients(Object[] args, int IdpTP, boolean independent) {
    
    double[][] X           = buildDataMatrix(args, IdpTP);
    double[][] tmpMetrix;
    double[] resMetrix;
  
    if (X == null)
      return null;
    
    // Both branches give X.length, the x series count plus one for y.
    int   nsize    = (IdpTP==0) ? X.length : X.length;
    int   startIdx = 0;
    
    if (!independent)
      nsize--;           // result size is small about 1 than 1st operand
    
    tmpMetrix = new double [nsize][nsize+1]; 
    
    if (independent) {
      for (int c=0, Xc=0; c<tmpMetrix[0].length; c++)
        if (c == tmpMetrix[0].length-2)
          tmpMetrix[0][c] = X[0].length;
        else {
          tmpMetrix[0][c] = sum(X[Xc]);
          Xc++;
        }
      startIdx++;
    }
    
    // Xc is not advanced at the intercept column, so the last column always lands on the y row.
    for (int r=startIdx; r<tmpMetrix.length; r++) {
      for (int c=0, Xc=0; c<tmpMetrix[0].length; c++) {
        if (c == tmpMetrix[0].length-2 && independent) // lastCol( b0_x ) - increased 1 than 1st operand 
          tmpMetrix[r][c] = tmpMetrix[0][r-1];
        else {
          if (independent) // independent disregard argument's first col ( coz it's 1s )
            tmpMetrix[r][c] = sum(multiplyElementwise(X[r-1], X[Xc]));
          else
            tmpMetrix[r][c] = sum(multiplyElementwise(X[r], X[Xc]));
          Xc++;
        }
      }
    }
    
    resMetrix = solveGaussian(tmpMetrix);
    
    return resMetrix;
  }
  
  /**
   * The length comes from r1, so r2 must be at least as long.
   */
  static double[] multiplyElementwise(double[] r1, double[] r2) {
    double[] res = new double[r1.length];
    
    for (int ec=0; ec<r1.length; ec++)
      res[ec] = r1[ec] * r2[ec];
    
    return res;
  }
  
  static double sum(double[] rowDM) {
    double sum=0;
    
    for (int c=0; c<rowDM.length; c++)
        sum+=rowDM[c];
    
    return sum;
  }
  
  public static Object[][] createSequence(int count, int TP) 
  {
    Object[][] res ;
    
    // Any TP other than 0 builds the horizontal form. A count of 3 gives 1, 2, 3.
    if (TP == 0) {            // in case "0" : create vertical matrix
      res = new Object[count][1];
      for (int c=0; c<count; c++)
        res[c][0] = new Double(c+1);
    } else {                   // inn case "1" : create horizontal matrix
      res = new Object[1][count];
      for (int c=0; c<count; c++)
        res[0][c] = new Double(c+1);
    }
    
    return res;
  }
  
  /**
   * Only the first rowCount rows are read, so metrix needs at least that many.
   */
  static Object[] extractColumn(Object[][] metrix, int colIdx, int rowCount)
  {
    Object[] res = new Object[rowCount];
    
    for (int rft=0; rft<rowCount ; rft++)
      res[rft] = metrix[rft][colIdx];
    
    return res;
  }
  
  public static Object[][] toColumnMatrix(Object[] array)
  {
    Object[][] res = new Object[array.length][1];
    
    for (int c=0; c<array.length; c++)
      res[c][0] = array[c];
      
    return res;
  }
  
  /**
   * Copies in row-major order, so [[a, b], [c, d]] becomes [a, b, c, d]; rowCAPP must cover rows
   * times the width of row 0, and unused slots stay null.
   */
  public static Object[][] flattenToRow(Object[][] metrix, int rowCAPP) {
    Object[][] res = new Object[1][rowCAPP];   // m x n 's is m*n column
    int colcnt = 0;
    
    for (int c=0; c<metrix.length; c++)
      for (int r=0; r<metrix[0].length; r++) {
        res[0][colcnt] = metrix[c][r];
        colcnt++;
      }
    
    return res;
  }
  
  /**
   * Finds the solutions for a system of linear equations
   * with the given coefficients using the Gaussian elimina-
   * tion method. It is required that the matrix "equation_
   * system" passed in contain n rows and (n+1) columns
   * @param equation_system the augmented matrix, modified in place
   * @return the solution vector
   */
  public static double[] solveGaussian(double[][] equation_system) {
    int n = equation_system.length;
    for (int r = 0 ; r < n - 1 ; r++) {
      // pivot: bring up the row with the largest remaining entry in column r.
      int p = r;
      for (int rr = r + 1 ; rr < n ; rr++) {
        if (Math.abs(equation_system[rr][r]) > Math.abs(equation_system[p][r])) {
          p = rr;
        }
      }
      // Rows are swapped as array references, so the caller's array ends up reordered.
      double[] pivotRow = equation_system[p];
      equation_system[p] = equation_system[r];
      equation_system[r] = pivotRow;
      // progressively eliminate i+1th, i+2th RowM entries for a column i.
      for (int rr = r + 1 ; rr < n ; rr++) {
        // coeff is read before the inner loop, which overwrites this entry at cc = r. For [1, 1,
        // 3; 2, −1, 0] the pivot swaps the rows, elimination turns [1, 1, 3] into [0, 1.5, 3], and
        // back substitution gives y = 2, x = 1.
        double coeff = equation_system[rr][r];
        double coeff2 = equation_system[r][r];
        for (int cc = r ; cc < n + 1 ; cc++) {
          equation_system[rr][cc] = equation_system[rr][cc] - coeff * equation_system[r][cc] / coeff2;
        }
      }
    }
    // now, back solve...
    double[] solution = new double[n];
    for (int r = n - 1 ; r > -1 ; r--) {
      double sum = 0.0;
      for (int c = n - 1; c > r ; c--) {
        sum += solution[c] * equation_system[r][c];
      }
      // A zero left on the diagonal (a singular system) yields infinite or NaN entries rather
      // than an exception.
      solution[r] = (equation_system[r][n] - sum) / equation_system[r][r];
    }
    return solution;
  }
  
  static Object[][] applyLogOrExp(Object[][] args, int TP) {  // 0 - log| 1 - exp
    double[][] baseMatrix;
    Object[][] resMetrix;
    
    baseMatrix = toDoubleMatrix(args);
    if (baseMatrix == null) 
      return null;
    resMetrix = new Object[args.length][args[0].length];
    
    for ( int r=0; r<baseMatrix.length; r++ )
      for ( int c=0; c<baseMatrix[0].length; c++ ) {
        if (TP == 0)
          resMetrix[r][c] = new Double(Math.log(baseMatrix[r][c]));
        else
          resMetrix[r][c] = new Double(Math.exp(baseMatrix[r][c]));
      }

    return resMetrix;
  }
  
  // sorts data[floor..last] in place around the pivot data[floor]
  static double[] quickSortRange(int floor, int last, double[] data) {
    // h stops at the first entry not below the pivot and l at the first not above it; once they
    // cross, the pivot is swapped into l, its final place, and each side is sorted. {3, 1, 2}
    // becomes {2, 1, 3}, then {1, 2, 3}. The scans are bounded by the array ends, not by floor and
    // last.
    if (floor < last) {
      int h = floor, l = last + 1;
      double p = data[floor];
      while (true) {
        h++;
        while ((h < data.length) && !(data[h] >= p)) h++;
        l--;
        while ((l > 0) && !(data[l] <= p)) l--;
        if (h >= l) {
          swapElements(floor, l, data);
          quickSortRange(floor, l - 1, data);
          quickSortRange(l + 1, last, data);
          return data;
        }
        swapElements(h, l, data);
      }
    }
    return data;
  }
  
  
  static void swapElements(int first, int second, double[] set) {
    double select = set[first];
    set[first] = set[second];
    set[second] = select;
  }
}
