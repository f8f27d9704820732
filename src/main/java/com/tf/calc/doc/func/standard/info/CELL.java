package com.tf.calc.doc.func.standard.info;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.format.CalcFont;
import com.tf.cvcalc.base.format.CellFormat;
import com.tf.cvcalc.base.format.FormatCode;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.ConfigurationSet;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.ReferenceFormatter;
import com.tf.cvcalc.doc.SheetData;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.TextArgEvaluator;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.Locale;

/**
 * Worksheet CELL function. It reports one property, picked by the info-type text, of the
 * upper-left cell of the reference, or of the calling cell when no reference is given.
 */
public class CELL extends BaseFunction {
	public CELL() {
		functionType = 1;
		setFlags((byte) 87);
		setArgFlags((byte) 33);
	}

	public int getMinArgs() {
		return 1;
	}

	private static final int[] argTypes = { 1, 3 };

	@Override
	public int[] getArgTypes() {
		return argTypes;
	}

	@Override
	public final boolean isArrayFunc() {
		return false;
	}

	@Override
	public final boolean supportsArrays() {
		return true;
	}

	@Override
	public Object[][] toArrayResult(Object[] args) {
		return FormulaValues.toArray(this, args);
	}

	protected final Object evaluate(CalcContext document, Object args[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		try {
			// check arguments
			TextArgEvaluator ae = getTextEvaluator(document);
			ae.init(sheet, row, col);
			// The info type is upper-cased with Locale.US, so matching ignores case and the
			// default locale cannot change letters.
			String infoType = ae.toText(args[0]).toUpperCase(Locale.US);
			Object arg2 = null;
			// The reference is optional. If it is absent, arg2 stays null, and the code below
			// treats that as the calling cell.
			if (args.length >= 2) {
				arg2 = args[1];
			}

			// A pivot reference is accepted only when its start and end index match, and is read
			// on the sheet it names. Otherwise the result is error code 2.
			if (arg2 instanceof PivotReference) {
				PivotReference pRef = (PivotReference) arg2;
				if (pRef.getStartIndex() == pRef.getEndIndex()) {
					sheet = pRef.getStartIndex();
				} else {
					return new ErrorValue((byte) 2);
				}
			}

			CellArea caArg = null;
			if (arg2 instanceof CellArea) {
				caArg = (CellArea) arg2;
			} else if (arg2 == null) {
				// A one-cell area at the calling row and column, so every branch below can read
				// getFirstRow/getFirstCol.
				caArg = new CellArea(row, col, row, col);
			} else {
				// Any value that is not a reference, such as a number or text, gives error code 2.
				return new ErrorValue((byte) 2);
			}

			SheetData sheetData = document.getSheet(sheet);
			/*
			 * If infoType = ADDRESS then the function returns a text value, the
			 * reference to the first cell in reference.
			 */
			if (infoType.equals("ADDRESS")) {
				return ReferenceFormatter.formatReference(caArg.getFirstRow(), caArg.getFirstCol(), false, false, false, 0, 0);
			} else if (infoType.equals("COL")) {
				/*
				 * If infoType = COL then the function returns a value, the
				 * column number of the first cell in reference.
				 */
				return new Double(caArg.getFirstCol() + 1);
			} else if (infoType.equals("COLOR")) {
				/*
				 * If infoType = COLOR then the function will return 1 if the
				 * cell is formatted in red for negative values; otherwise
				 * returns 0.
				 */
				CellFormat format = sheetData.getCellFormat(caArg.getFirstRow(), caArg.getFirstCol());
				// The format code is found through the cell's format index in the book's number
				// format list.
				FormatCode codPattern = sheetData.getBook().getNumberFormats()
						.get(format.getFormatIndex());
				// Returns the number 1 or 0, as PROTECT does.
				if (isRedFormat(codPattern.toString())) {
					return new Double(1);
				} else {
					return new Double(0);
				}
			} else if (infoType.equals("CONTENTS")) {
				/*
				 * If infoType = CONTENTS then the function returns the value of
				 * the upper-left cell in reference.
				 */
				return sheetData.getCellValue(caArg.getFirstRow(), caArg.getFirstCol());
			} else if (infoType.equals("FILENAME")) {
				/*
				 * If infoType = FILENAME then the function returns the filename
				 * of the file that contains the reference as text.
				 */
				String fullPath;
				ConfigurationSet configurationSet = document.getConfiguration();
				if (configurationSet == null) {
					fullPath = "";
				} else {
					fullPath = configurationSet.getString("String Path", null);
				}
				// A book never saved has no path: its file name is empty text.
				if (fullPath == null || fullPath.length() == 0 || fullPath.equals(System.getProperty("file.separator") + configurationSet.getString("String Path", null))) {
					return "";
				}
				// The split uses whichever of '/' or '\' comes last, so both path styles work.
				// With neither present, the index is -1 and the whole path is bracketed. For
				// example, "C:\docs\book.xls" gives "C:\docs\[book.xls]" followed by the sheet
				// name.
				int lastSlash = fullPath.lastIndexOf("/");
				int lastBackslash = fullPath.lastIndexOf("\\");
				int seperatorIndex = lastSlash > lastBackslash ? lastSlash : lastBackslash;

				return fullPath.substring(0, seperatorIndex + 1) + "[" + fullPath.substring(seperatorIndex + 1) + "]" + sheetData.getSheetName();
			} else if (infoType.equals("FORMAT") || infoType.equals("PARENTHESES") || infoType.equals("PREFIX")) {
				// These info types are recognised but always give error code 2.
				return new ErrorValue((byte) 2);
			} else if (infoType.equals("PROTECT")) {
				/*
				 * If infoType = PROTECT then the function returns 1 if the cell
				 * is locked; otherwise returns 0.
				 */
				int cellLocked = 0;
				CellFormat format = sheetData.getCellFormat(caArg.getFirstRow(), caArg.getFirstCol());
				if (format.isLocked())
					cellLocked = 1;
				// Locked gives 1.0 and unlocked gives 0.0, as a number.
				return new Double(cellLocked);
			} else if (infoType.equals("ROW")) {
				/*
				 * If infoType = ROW then the function returns a value, the row
				 * number of the first cell in reference.
				 */
				return new Double(caArg.getFirstRow() + 1);
			} else if (infoType.equals("TYPE")) {
				/*
				 * If infoType = TYPE then the function returns a text value of 1
				 * of 3 values, corresponding to the type of data in the upper
				 * left cell of reference: "b" for blank, "l" for label, "v" for
				 * any other value
				 */
				if (sheetData.isEmptyCell(caArg.getFirstRow(), caArg.getFirstCol()) || sheetData.isBlankCell(caArg.getFirstRow(), caArg.getFirstCol())) {
					return "b";
				} else if (sheetData.isTextCell(caArg.getFirstRow(), caArg.getFirstCol())) {
					return "l";
				} else {
					return "v";
				}
			} else if (infoType.equals("WIDTH")) {
				/*
				 * If infoType = WIDTH then returns the value, column width of
				 * the cell, rounded off to an integer. Each unit of column
				 * width is equal to the width of one character in the default
				 * font size.
				 */
				int colIndex = caArg.getFirstCol();
				// The stored width is divided by the pixel width of "0" in the font of cell format
				// 0, then rounded. A width of 80 with "0" 7 pixels wide gives round(11.43) = 11.
				short cellWidth = sheetData.getColumnInfo().getWidth(colIndex);

				CellFormat format = document.getCellFormats().get(0);
				CalcFont iFont = document.getFonts().get(format.getFontIndex());
				Font font = iFont.getFont();
				FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
				double minCharWidth = fm.stringWidth("0");

				return new Double(Math.round(cellWidth / minCharWidth));
			} else {
				return new ErrorValue((byte) 2);
			}
		} catch (FunctionException fe) {
			// Errors raised while converting arguments keep their own error code.
			return new ErrorValue(fe.getErrorCode());
		} catch (Throwable t) {
			// Any other failure, including lookups that throw, is logged and reported as error
			// code 2.
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * True only when the second, semicolon-separated section of the code contains "[Red]", matched
	 * case-sensitively. "0;[Red]-0" gives true. "[Red]0" gives false, since it has no negative
	 * section.
	 */
	private boolean isRedFormat(String code) {
		if (code == null) {
			return false;// 양수 음수의 구분을 할 수가 없으므로 일단 레드가 아니라고 합니다.
		}

		int nNegativeStart = code.indexOf(';');

		if (nNegativeStart == -1) {
			// 양음의 구분 서식이 없어요.
			return false;
		} else {
			// The negative section runs to the next ';', or to the end of the code if there is
			// none.
			int nZeroStart = code.indexOf(';', nNegativeStart + 1);

			String strNegative = "";
			if (nZeroStart == -1) {
				strNegative = code.substring(nNegativeStart + 1);
			} else {
				strNegative = code.substring(nNegativeStart + 1, nZeroStart);
			}

			if (strNegative.indexOf("[Red]") == -1) // [Red]가 없어요.
			{
				return false;
			} else {
				return true;
			}
		}
	}
}
