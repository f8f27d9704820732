package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.CellData;
import com.tf.calc.doc.PivotTable;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.util.ValueTypes;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.PivotReference;

import java.util.List;
import java.util.Vector;

public class STATISTICAL {

    /*****************************************************
     * inner code
     */

    public static final double[] collectValues(CalcContext cx, int sheet, Object[] a) throws FunctionException {
        // v grows with each matrix or range result, while vv holds the direct Boolean and Number
        // arguments.
        double[] v = new double[0];
        double[] w = null;
        Vector vv = new Vector();
        // Arguments of any type not tested below are skipped silently.
        for (int i = 0; i < a.length; i++) {
            if (a[i] instanceof Object[][]) {
                Object[][] o = (Object[][]) a[i];
                w = toDoubleArrayLenient(o);
                v = concat(v, w);
                // DOUBLEMATRIX
            } else if (a[i] instanceof MultiArea) {
                MultiArea ma = (MultiArea) a[i];
                for (int j = 0; j < ma.size(); j++) {
                    w = collectRangeValues(cx, sheet, ma.getArea(j));
                    v = concat(v, w);
                }
            } else if (a[i] instanceof CellArea) {
                w = collectRangeValues(cx, sheet, (CellArea) a[i]);
                v = concat(v, w);
            } // range
            else if (a[i] instanceof Boolean) {
                vv.addElement(new Double(((Boolean) a[i]).booleanValue() == true ? 1. : 0.));
            } else if (a[i] instanceof String) {
                // A text argument given directly, not inside a range or matrix, fails the whole
                // call with error 2.
                throw new FunctionException((byte) 2);
            } else if (a[i] instanceof Number) {
                // The value stays NaN if doubleValue throws.
                double d = Double.NaN;
                try {
                    d = ((Number) a[i]).doubleValue();
                } catch (Exception e) {
                }
                vv.addElement(new Double(d));
            }
        }
        // Scalars come after all matrix and range values whatever their argument position; e.g.
        // arguments {3, a range holding 1 and 2} give {1, 2, 3}.
        w = new double[vv.size()];
        for (int i = 0; i < vv.size(); i++) w[i] = ((Number) vv.elementAt(i)).doubleValue();

        if (v != null) w = concat(v, w);
        return w;
    }

    public static final double[] collectValues(CalcContext cx, int sheet, Object a) throws FunctionException {
        // This delegates to collectNumericValues, not to the Object[] overload of collectValues,
        // so a single argument follows the numbers-only rules.
        return collectNumericValues(cx, sheet, new Object[]{a});
    }

    public static final double[] collectNumericValues(CalcContext cx, int sheet, Object[] a) throws FunctionException {
        // This is the same loop as collectValues, except that matrices keep only Number elements
        // and ranges keep only numeric cells. Booleans and errors inside them are therefore
        // dropped instead of counted.
        double[] v = new double[0];
        double[] w = null;
        Vector vv = new Vector();
        for (int i = 0; i < a.length; i++) {
            if (a[i] instanceof Object[][]) {
                Object[][] o = (Object[][]) a[i];
                w = toDoubleArray(o);
                v = concat(v, w);
                // DOUBLEMATRIX
            } else if (a[i] instanceof MultiArea) {
                MultiArea ma = (MultiArea) a[i];
                for (int j = 0; j < ma.size(); j++) {
                    w = collectRangeNumericValues(cx, sheet, ma.getArea(j));
                    v = concat(v, w);
                }
            } else if (a[i] instanceof CellArea) {
                w = collectRangeNumericValues(cx, sheet, (CellArea) a[i]);
                v = concat(v, w);
            } // range
            else if (a[i] instanceof Boolean) {
                vv.addElement(new Double(((Boolean) a[i]).booleanValue() == true ? 1. : 0.));
            } else if (a[i] instanceof String) {
                throw new FunctionException((byte) 2);
            } else if (a[i] instanceof Number) {
                double d = Double.NaN;
                try {
                    d = ((Number) a[i]).doubleValue();
                } catch (Exception e) {
                }
                vv.addElement(new Double(d));
            }
        }
        w = new double[vv.size()];
        for (int i = 0; i < vv.size(); i++) w[i] = ((Number) vv.elementAt(i)).doubleValue();

        if (v != null) w = concat(v, w);
        return w;
    }

    public static final double[] collectRangeNumericValuesSingle(CalcContext cx, int sheet, Object a) throws FunctionException {
        // Wraps the single argument in an array and applies the strict rules of
        // collectStrictNumericValues.
        return collectStrictNumericValues(cx, sheet, new Object[]{a});
    }

    public static final double[] collectStrictNumericValues(CalcContext cx, int sheet, Object[] a) throws FunctionException {
        // This is the same loop again, but any error or blank cell in a range aborts the call
        // through collectRangeStrictNumericValues. Matrix elements that are not numbers are
        // dropped.
        double[] v = new double[0];
        double[] w;
        Vector vv = new Vector();
        for (int i = 0; i < a.length; i++) {
            if (a[i] instanceof Object[][]) {
                w = toDoubleArrayChecked((Object[][]) a[i]);
                v = concat(v, w);
                // DOUBLEMATRIX
            } else if (a[i] instanceof MultiArea) {
                MultiArea ma = (MultiArea) a[i];
                for (int j = 0; j < ma.size(); j++) {
                    w = collectRangeStrictNumericValues(cx, sheet, ma.getArea(j));
                    v = concat(v, w);
                }
            } else if (a[i] instanceof CellArea) {
                w = collectRangeStrictNumericValues(cx, sheet, (CellArea) a[i]);
                v = concat(v, w);
            } // range
            else if (a[i] instanceof Boolean) {
                vv.addElement(new Double(((Boolean) a[i]).booleanValue() == true ? 1. : 0.));
            } else if (a[i] instanceof String) {
                throw new FunctionException((byte) 2);
            } else if (a[i] instanceof Number) {
                double d = Double.NaN;
                try {
                    d = ((Number) a[i]).doubleValue();
                } catch (Exception e) {
                }
                vv.addElement(new Double(d));
            }
        }
        w = new double[vv.size()];
        for (int i = 0; i < vv.size(); i++) w[i] = ((Number) vv.elementAt(i)).doubleValue();

        if (v != null) w = concat(v, w);
        return w;
    }

    public static final double[] concat(double[] v, double[] w) {
        // Builds a new array holding v's elements followed by w's. Neither input is changed, and
        // both must be non-null.
        double[] z = new double[v.length + w.length];
        System.arraycopy(v, 0, z, 0, v.length);
        System.arraycopy(w, 0, z, v.length, w.length);

        return z;
    }

    public static final double[] toDoubleArrayLenient(Object[][] matrix) {
        // Flattens the matrix row by row, keeping Number elements, turning String elements into 0
        // and dropping everything else, so {{1, text}, {TRUE, 2}} gives {1, 0, 2}.
        Vector v = new Vector();
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                if (matrix[i][j] instanceof Number) v.addElement((Number) matrix[i][j]);
                else if (matrix[i][j] instanceof String) v.addElement(new Double(0.));
            }
        }
        double[] z = new double[v.size()];
        for (int i = 0; i < v.size(); i++) {
            z[i] = ((Number) v.elementAt(i)).doubleValue();
        }

        return z;
    }

    public static final double[] toDoubleArray(Object[][] matrix) {
        // Flattens the matrix row by row and keeps only Number elements; rows may differ in
        // length.
        Vector v = new Vector();
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                if (matrix[i][j] instanceof Number) v.addElement((Number) matrix[i][j]);
            }
        }
        double[] z = new double[v.size()];
        for (int i = 0; i < v.size(); i++) {
            z[i] = ((Number) v.elementAt(i)).doubleValue();
        }

        return z;
    }

    public static final double[] toDoubleArrayChecked(Object[][] matrix) throws FunctionException {
        Vector v = new Vector();
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                if (matrix[i][j] instanceof Number) v.addElement((Number) matrix[i][j]);
            }
        }
        double[] z = new double[v.size()];
        for (int i = 0; i < v.size(); i++) {
            z[i] = ((Number) v.elementAt(i)).doubleValue();
        }

        return z;
    }

    private static final double[] collectRangeValues(CalcContext cx, int sheetNum, CellArea area) {
        Vector vnums = new Vector();
        double[] v;
        // A PivotReference spans its start sheet through its end sheet; any other area is read on
        // sheetNum alone.
        int firstSheet = -1;
        int lastSheet = -1;
        if (area instanceof PivotReference) { // a 3D range
            firstSheet = ((PivotReference) area).getStartSheet();
            lastSheet = ((PivotReference) area).getEndSheet();
        } else {
            firstSheet = lastSheet = sheetNum;
        }
        int startRow = area.getStartRow();
        int endRow = area.getEndRow();
        int startCol = area.getStartCol();
        int endCol = area.getEndCol();
        CellData d;

        for (int i = firstSheet; i <= lastSheet; i++) {
            for (int j = startRow; j <= endRow; j++) {
                for (int k = startCol; k <= endCol; k++) {
                    // The checks run in this order and the first match wins: boolean cells count
                    // as 1 or 0, numbers as stored, error cells as 0, and then formula cells by
                    // result type. Cells that match none of these, such as text or blanks, are
                    // skipped.
                    if (cx.getSheet(i).isBoolean(j, k)) {
                        vnums.addElement(new Double(cx.getSheet(i).getBoolean(j, k) == true ? 1. : 0.));
                    } else if (cx.getSheet(i).isNumber(j, k)) {
                        vnums.addElement(new Double(cx.getSheet(i).getNumber(j, k)));
                    } else if (cx.getSheet(i).isError(j, k)) {
                        vnums.addElement(new Double(0.));
                    } else if (cx.getSheet(i).hasFormula(j, k)) {
                        d = (CellData) cx.getSheet(i).getCell(j, k);
                        // Result types 1, 17 and 33 add the numeric result, type 2 adds 0, and
                        // type 3 adds the boolean result as 1 or 0. Any other type adds nothing.
                        switch (d.getResultType()) {
                            case 1:
                            case 17:
                            case 33:
                                vnums.addElement(new Double(d.getResultNumber()));
                                break;
                            case 2:
                                vnums.addElement(new Double(0.));
                                break;
                            case 3:
                                vnums.addElement(new Double(d.getResultBoolean() ? 1. : 0.));
                                break;
                        }
                    }
                }
            }
        }
        // Values are returned in sheet, row, column order.
        v = new double[vnums.size()];
        for (int k = 0; k < vnums.size(); k++) {
            v[k] = ((Double) vnums.elementAt(k)).doubleValue();
        }
        return v;
    }

    // A cell counts as numeric when it holds a number or a formula with a numeric result.
    public static boolean isNumericCell(PivotTable table, int row, int col) {
        // A formula cell counts only when ValueTypes.isNumericType accepts its stored result type,
        // so boolean, text and error results are left out.
        if (table.isNumber(row, col)) return true;
        if (table.hasFormula(row, col) && ValueTypes.isNumericType(((CellData) table.getCell(row, col)).getResultType()) ) return true;
        return false;
    }

    // Value of a number cell or of a formula cell's result.
    public static double getNumericValue(PivotTable table, int row, int col) {
        // Callers must check isNumericCell first. A formula cell returns its numeric result
        // whatever its result type, and any other cell throws IllegalArgumentException.
        if (table.isNumber(row, col)) return table.getNumber(row, col);
        if (table.hasFormula(row, col)) return ((CellData) table.getCell(row, col)).getResultNumber();
        throw new IllegalArgumentException("Not Numberic cell !");
    }

    // just for number
    public static final double[] collectRangeNumericValues(CalcContext cx, int sheetNum, CellArea area) {
        Vector vnums = new Vector();
        double[] v;
        int startRow, endRow, startCol, endCol;
        int firstSheet = -1;
        int lastSheet = -1;
        if (area instanceof PivotReference) { // a 3D range
            firstSheet = ((PivotReference) area).getStartSheet();
            lastSheet = ((PivotReference) area).getEndSheet();
        } else {
            firstSheet = lastSheet = sheetNum;
        }

        startRow = area.getStartRow();
        endRow = area.getEndRow();
        startCol = area.getStartCol();
        endCol = area.getEndCol();
        
        PivotTable pivotTable;
        
        for (int i = firstSheet; i <= lastSheet; i++) {
        	
        	// Every sheet in the span must be a PivotTable, or the cast throws ClassCastException.
        	pivotTable = (PivotTable) cx.getSheet(i);
        	
        	for (int j = startRow; j <= endRow; j++) {
                for (int k = startCol; k <= endCol; k++) {
                    // Only numeric cells contribute; booleans, text, errors and blanks are skipped
                    // without error.
                    if (isNumericCell(pivotTable, j, k)) {
                        vnums.addElement(new Double(getNumericValue(pivotTable, j, k)));
                    }
                }
            }
        }
        v = new double[vnums.size()];
        for (int k = 0; k < vnums.size(); k++) {
            v[k] = ((Double) vnums.elementAt(k)).doubleValue();
        }
        return v;
    }

    // just for number
    public static final double[] collectRangeStrictNumericValues(CalcContext cx, int sheetNum, CellArea area) throws FunctionException {
        Vector vnums = new Vector();
        double[] v;
        int firstSheet = -1;
        int lastSheet = -1;
        if (area instanceof PivotReference) { // a 3D range
            firstSheet = ((PivotReference) area).getStartSheet();
            lastSheet = ((PivotReference) area).getEndSheet();
        } else {
            firstSheet = lastSheet = sheetNum;
        }
        
        int startRow = area.getStartRow();
        int endRow = area.getEndRow();
        int startCol = area.getStartCol();
        int endCol = area.getEndCol();
        
        PivotTable pivotTable;
        
        for (int i = firstSheet; i <= lastSheet; i++) {
        	
        	pivotTable = (PivotTable) cx.getSheet(i);
        	
            for (int j = startRow; j <= endRow; j++) {
                for (int k = startCol; k <= endCol; k++) {
                    // Numeric cells are collected. The first error cell aborts the whole scan with
                    // error 2 and the first blank cell with error 5, while other cells such as
                    // text or booleans are skipped.
                    if (isNumericCell(pivotTable, j, k)) {
                        vnums.addElement(new Double(getNumericValue(pivotTable, j, k)));
                    }
                    
                    else if (pivotTable.isError(j, k)) {
                        throw new FunctionException((byte) 2);
                    }
                    
                    else if (pivotTable.isBlankCell(j, k)) {
                        throw new FunctionException((byte) 5);
                    }
                }
            }
        }
        v = new double[vnums.size()];
        for (int k = 0; k < vnums.size(); k++) {
            v[k] = ((Double) vnums.elementAt(k)).doubleValue();
        }
        
        return v;
    }

    public static final double[][] toDoubleMatrix(Object[][] matrix) {
        // Every row is sized by matrix[0], so the matrix needs at least one row and no row shorter
        // than the first; extra elements in longer rows are ignored.
        double[][] z = new double[matrix.length][matrix[0].length];
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[0].length; j++) {
                // Non-Number elements become 0 so the shape is kept, e.g. {{1, TRUE}} gives {{1,
                // 0}}.
                if (matrix[i][j] instanceof Number) z[i][j] = ((Number) matrix[i][j]).doubleValue();
                else   z[i][j] = 0.;
            }
        }

        return z;
    }

    public static final double[] toDoubleArray(List list) {
        // Every element must be a Number, or the cast fails.
        double[] z = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            z[i] = ((Number) list.get(i)).doubleValue();
        }
        return z;
    }
}
