/*
 * Builds a cell address as text from a row and a column number, with an optional absolute/relative
 * type, A1 or R1C1 style and a sheet name. evaluate reads the arguments through the context's
 * number, boolean and text evaluators and folds the type into 1–4. It then hands off to
 * formatAddress, which checks bounds, builds the row and column parts and decorates them with
 * decorateRef. Failures inside formatAddress surface as FunctionException, which evaluate turns
 * into error values.
 */
package com.tf.calc.doc.func.standard.lookup;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.ReferenceFormatter;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.BooleanArgEvaluator;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.TextArgEvaluator;

/**
 * ADDRESS({row, column, abs, a1, tab}). Creates a cell address as text.
 */
public class ADDRESS extends BaseFunction {

	/**
	 * Array of Argument Types.
	 */
	private static final int[] ARG_TYPES = new int[] { 
			1, 1, 1, 1, 1
		};

	/**
	 * Constructor
	 */
	public ADDRESS() {
		valueMode = 1;
		setFunctionType((byte) 92);
		setArgumentsType((byte) 10);
	}

	/** @return the Def Arg of the function. */
	public Object getDefaultArgument(int index) {
		// Indexes 0–3 map to the base class defaults. Any later index (the sheet name) defaults to
		// the empty string, which formatAddress reads as no sheet prefix.
		switch (index) {
			case 0:
				return DEFAULT_ROW_ARG;
			case 1:
				return DEFAULT_COLUMN_ARG;
			case 2:
				return DEFAULT_ABS_ARG;
			case 3:
				return DEFAULT_A1_ARG;
			default:
				return "";
		}
	}

	/** @return the array of Argument Types */
	public int[] getArgumentTypes() {
		return ARG_TYPES;
	}

	/** @return the MIM argument count */
	public int getMinArgumentCount() {
		return 1;
	}

	/**
	 * return the true if the function handles several cells.
	 * 
	 * @return if the function handles multiple values.
	 */
	public boolean handlesMultipleCells() {
		return Boolean.TRUE;
	}

	/**
	 * ADDRESS Engine
	 */
	protected final Object evaluate(CalcContext context, Object[] arguments,
			int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass,
			boolean arrayFill) {
		try{
			NumberArgEvaluator numberEvaluator = getNumberEvaluator(context);
			numberEvaluator.setPosition(sheet, row, col);
			
			// Row and column are evaluated before setOptional is switched on, so the optional flag
			// only applies to the type and later arguments.
			int rowIndex = toInt(numberEvaluator.evaluate(arguments[0]));
			int colIndex = toInt(numberEvaluator.evaluate(arguments[1]));
			
			// Defaults when the arguments are absent: absolute row and column, A1 style, no sheet
			// name.
			int absType = 1;
			boolean  a1 = Boolean.TRUE;
			String tabName = "";
			
			int size = arguments.length;
			if(size >= 3){
				numberEvaluator.setOptional(Boolean.TRUE);
				
				absType = toInt(numberEvaluator.evaluate(arguments[2]));
				// Types outside 1–8 give error code 2. Types 5–8 fold onto 1–4, e.g. 6 becomes 2,
				// so formatAddress only sees 1–4.
				if(absType < 1 || absType > 8){
					return new ErrorValue((byte) 2);
				}
				
				if(absType > 4){
					absType -= 4;
				}
				
				// Each later argument is read only inside the branch for the one before it,
				// because arguments are positional.
				if(size >= 4){
					BooleanArgEvaluator booleanEvaluator = getBooleanEvaluator(context);
					booleanEvaluator.setPosition(sheet, row, col);
					booleanEvaluator.setOptional(Boolean.TRUE);
					
					a1 = booleanEvaluator.evaluate(arguments[3]);
					
					if(size >= 5){
						TextArgEvaluator textEvaluator = getTextEvaluator(context);
						textEvaluator.setPosition(sheet, row, col);
						tabName = textEvaluator.evaluate(arguments[4]);
					}
					
				}
			}
			
			return formatAddress(context, rowIndex, colIndex, absType, a1, tabName);
		}catch(FunctionException functionException){
			return new ErrorValue(functionException.getErrorCode());
		}catch(Throwable t){
			DebugLog.logError(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * Marks a row or column part as absolute ("$" in A1 style) or relative ("[...]" in R1C1 style).
	 */
	private final static String decorateRef(String text, boolean isA1Style, boolean isRelative){
		// Empty parts stay empty, so a left-out row or column gets neither a $ nor brackets.
		if (text.equals("")) {
			return text;
		}
		
		if(isA1Style){
			if(isRelative){
			    return text;
		    }else{ 
		        return "$" + text;
		    }
		}else{
			if(isRelative){
			    return "[" + text + "]";
			}else{ 
			    return text;
			}
		}
	}
	
	/**
	 * @throws FunctionException
	 */
	public static String formatAddress(CalcContext context, int row, int col, int absType, boolean a1, String tabName) throws FunctionException{
		// Row and column are 1-based here. A 0 passes this bounds check and means that part is
		// left out, which only R1C1 style allows.
		if(row < 0 || row > context.getMaxRow() 
				|| col < 0 || col > context.getMaxColumn()){
			throw new FunctionException((byte) 2);
		}
		
		// In A1 style the 1-based column is passed to columnToString as col-1. A 0 column skips
		// the call and gives an empty part.
		String rowStr = (row == 0) ? "" : row+"";
		String colStr = (col == 0) ? "" : (a1 ? ReferenceFormatter.columnToString(col-1, Boolean.TRUE, Boolean.FALSE, 0) : col+"");
		String ref = "";
		
		// In A1 style both parts are required, so a 0 row or column gives error code 2 before the
		// switch.
		if(a1 && (row == 0 || col == 0)){
			throw new FunctionException((byte) 2);
		}
		
		// R1C1 examples for row 5, column 3: type 1 gives R5C3, 2 gives R5C[3], 3 gives R[5]C3, 4
		// gives R[5]C[3]. Only type 4 accepts 0 for either part, e.g. row 0 gives RC[3]. A type
		// outside 1–4 matches no case and leaves ref empty.
		switch(absType){
			case 1: // abcolute row & col
				if(row > 0 && col > 0){
					if(a1){
						ref = decorateRef(colStr, a1, Boolean.FALSE) + 
						decorateRef(rowStr, a1, Boolean.FALSE);
					}else{
						ref = "R" + rowStr + "C" + colStr;
					}
				}else{
					throw new FunctionException((byte) 2);
				}
				break;
			case 2: // aboslute row ony
				if(row > 0){
					if(a1){
						ref = colStr + decorateRef(rowStr, a1, Boolean.FALSE);
					}else{
						ref = "R" + rowStr + "C" + decorateRef(colStr, a1, Boolean.TRUE);
					}
				}else{
					throw new FunctionException((byte) 2);
				}
				break;
			case 3: // absolute col only
				if(col > 0){
					if(a1){
						ref = decorateRef(colStr, a1, Boolean.FALSE) + rowStr;
					}else{
						ref = "R" + decorateRef(rowStr, a1, Boolean.TRUE) + "C" + colStr;
					}
				}else{
					throw new FunctionException((byte) 2);
				}
				break;
			case 4: // relative all
				if(a1){
					ref = decorateRef(colStr, a1, Boolean.TRUE) +
							decorateRef(rowStr, a1, Boolean.TRUE);
				}else{
					ref = "R" + decorateRef(rowStr, a1, Boolean.TRUE) + "C" +
							decorateRef(colStr, a1, Boolean.TRUE);
				}
				break;
		}
		
		// An empty sheet name adds no prefix. Otherwise the name is joined with !, e.g.
		// Sheet2!R5C3.
		return tabName.equals("") ? ref :  (tabName + "!" + ref);
	}
}
