/*
 * Fills A1:B3 of the first sheet of a new book with numbers, then calls several worksheet
 * functions directly and prints each result. Cell areas are passed as arguments in the way a
 * formula would pass them, and literal numbers are passed as Doubles.
 */
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.func.standard.math.PI;
import com.tf.calc.doc.func.standard.math.ROMAN;
import com.tf.calc.doc.func.standard.math.ROUNDDOWN;
import com.tf.calc.doc.func.standard.math.SUMPRODUCT;
import com.tf.calc.doc.func.standard.math.SUMSQ;
import com.tf.cvcalc.doc.CellArea;

/**
 * Builds a small book and runs a few worksheet functions on it, from the cell D1 of Sheet1.
 */
public class FunctionExample {

    /**
     * The trailing arguments 0, 0, 3 give the calling cell as sheet 0, row 0, column 3, which is
     * D1 of Sheet1.
     */
    public static void main(String[] args) {
        CalcBook book = new CalcBook();
        double[][] cells = {{3, 2}, {4, 5}, {5, 1}};      // A1:B3
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                // Each double is autoboxed to a Double, one of the value types setCellValue
                // accepts, so functions see these cells as numbers.
                book.setCellValue(0, r, c, cells[r][c]);
            }
        }
        CellArea a = new CellArea(0, 0, 2, 0);           // A1:A3
        CellArea b = new CellArea(0, 1, 2, 1);           // B1:B3

        // A1:A3 holds 3, 4 and 5, whose squares add to 9 + 16 + 25 = 50.
        System.out.println("SUMSQ(A1:A3)          = " + new SUMSQ().evaluate(book, new Object[] {a}, 0, 0, 3));
        // The pairwise products of A1:A3 and B1:B3 add to 3·2 + 4·5 + 5·1 = 31.
        System.out.println("SUMPRODUCT(A1:A3,B1:B3)= " + new SUMPRODUCT().evaluate(book, new Object[] {a, b}, 0, 0, 3));
        System.out.println("PI()                  = " + new PI().evaluate(book, new Object[0], 0, 0, 3));
        System.out.println("ROUNDDOWN(0.29,2)     = " + new ROUNDDOWN().evaluate(book, new Object[] {0.29, 2.0}, 0, 0, 3));
        System.out.println("ROMAN(1999)           = " + new ROMAN().evaluate(book, new Object[] {1999.0}, 0, 0, 3));
        // Passes text rather than a number or an area, to show how the function treats a
        // non-numeric argument.
        System.out.println("SUMSQ(\"a\")            = " + new SUMSQ().evaluate(book, new Object[] {"a"}, 0, 0, 3));
    }
}
