/*
 * Answers INFO queries about the running environment, chosen by a case-insensitive keyword in the
 * first argument. evaluate stores the calculation context in a field, dispatches to one helper per
 * keyword, then clears the field. getOrigin, getRelease and getRecalcMode read that field, so they
 * work only while evaluate is running. Memory figures come from the Java runtime, and system names
 * come from Java system properties. Unknown keywords give error code 2.
 */
package com.tf.calc.doc.func.standard.info;

import com.tf.calc.doc.CalcResources;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.filesystem.util.FileSystemUtil;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CalcSettings;
import com.tf.cvcalc.doc.DocumentList;
import com.tf.cvcalc.doc.ReferenceFormatter;
import com.tf.cvcalc.doc.SheetData;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.TextArgEvaluator;

import java.util.Locale;

public class INFO extends BaseFunction {
	public INFO() {
		setFlags((byte) 11);
		setArgFlags((byte) 12);
	}

	public int getMinArgs() {
		return 1;
	}

	private static final int[] argTypes = { 1 };

	@Override
	public int[] getArgTypes() {
		return argTypes;
	}

	/**
	 * Set at the start of evaluate and reset to null once the keyword has been handled, so it
	 * holds a context only for one evaluation.
	 */
	CalcContext document;

	protected final Object evaluate(CalcContext document, Object args[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill) {
		try {
			this.document = document;

			// check arguments
			TextArgEvaluator ae = getTextEvaluator(document);
			ae.init(sheet, row, col);
			// Lower-casing with Locale.US makes "Directory" and "DIRECTORY" reach the same branch
			// whatever the default locale is.
			String subfunction = ae.toText(args[0]).toLowerCase(Locale.US);
			Object result = null;
			if (subfunction.equals("directory")) {
				result = getRecentDirectory();
			} else if (subfunction.equals("memavail")) {
				result = new Double(getFreeMemory());
			} else if (subfunction.equals("memused")) {
				result = new Double(getUsedMemory());
			} else if (subfunction.equals("numfile")) {
				result = new Double(getNumFiles());
			} else if (subfunction.equals("origin")) {
				result = getOrigin(sheet);
			} else if (subfunction.equals("osversion")) {
				result = getOsVersion();
			} else if (subfunction.equals("recalc")) {
				// Appending an empty string keeps the result a String; a null lookup result would
				// become the text "null".
				result = getRecalcMode() + "";
			} else if (subfunction.equals("release")) {
				result = getRelease();
			} else if (subfunction.equals("system")) {
				result = getSystemName();
			} else if (subfunction.equals("totmem")) {
				result = new Double(getTotalMemory());
			} else {
				result = new ErrorValue((byte) 2);
			}

			this.document = null;

			return result;
		} catch (FunctionException fe) {
			return new ErrorValue(fe.getErrorCode());
		} catch (Throwable t) {
			DebugLog.error(DebugCategory.CALC, t.getMessage(), t);
		}

		return new ErrorValue((byte) 2);
	}

	String getRecentDirectory() {
		DocumentList documents = DocumentList.getInstance();
		String directory = (String) documents.getProperty("RecentDirectory");
		// Falls back to the file system's default directory when no recent directory is recorded
		// or when it is empty text.
		if (directory == null || directory.equals("")) {
			directory = FileSystemUtil.getDefaultDirectory();
		}
		return directory;
	}

	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public static long getUsedMemory() {
		Runtime currentRun = Runtime.getRuntime();
		// Used memory is the reserved heap minus its free part, in bytes; for example, 256 MB
		// total with 100 MB free gives 156 MB.
		return (currentRun.totalMemory() - currentRun.freeMemory());
	}

	int getNumFiles() {
		DocumentList documents = DocumentList.getInstance();
		int fileNum = 0;
		// Counts sheets rather than documents, so two open books with 3 sheets and 1 sheet give 4.
		for (int i = 0; i < documents.getDocumentCount(); i++) {
			fileNum += documents.getDocument(i).getView().getBook().getSheetCount();
		}
		return fileNum;
	}

	String getOrigin(int sheet) {
		SheetData data = document.getSheet(sheet);
		int originRow = data.getTopRow();
		int originColumn = data.getLeftColumn();
		// Built from the sheet's stored top row and left column rather than from the calling cell,
		// then prefixed with "$A:".
		return "$A:" + ReferenceFormatter.formatReference(originRow, originColumn, false, false, false, 0, 0);
	}

	public static String getOsVersion() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	public String getRelease() {
		return document.getVersion();
	}

	String getRecalcMode() {
		// Any mode other than AUTOMATIC is reported as manual.
		if (document.getCalcSettings().getCalcMode() == CalcSettings.AUTOMATIC) { // automatic
			return CalcResources.getString("ID_DATA_FUNC_INFO_AUTOMATIC");
		} else { // manual
			return CalcResources.getString("ID_DATA_FUNC_INFO_MANUAL");
		}
	}

	public static String getSystemName() {
		return System.getProperty("os.name");
	}

	static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}
}
