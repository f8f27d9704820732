/*
 * Loads a rectangular sheet area as a header row of column names plus data rows, and answers
 * database queries over it. Each query first filters the data rows against a criteria table. Rows
 * of the criteria table are alternatives, and all cells within one criteria row must hold.
 * selectColumn then cuts the matching rows down to one column, chosen by header name or by 1-based
 * number. That column is aggregated, counted or returned as a single value. Criterion cells act as
 * comparison operators, wildcard text or computed formulas, using the shared FormulaEvaluator and
 * the sheet's book. An unknown column or an empty criteria table ends in FunctionException code 2.
 */
package com.tf.calc.doc.func.standard.database;

import com.tf.calc.doc.func.basic.math.SUM;
import com.tf.calc.doc.func.basic.statistical.AVERAGE;
import com.tf.calc.doc.func.basic.statistical.MAX;
import com.tf.calc.doc.func.basic.statistical.MIN;
import com.tf.calc.doc.func.basic.statistical.STDEV;
import com.tf.calc.doc.func.basic.statistical.VAR;
import com.tf.calc.doc.func.standard.math.PRODUCT;
import com.tf.calc.doc.func.standard.statistical.STDEVP;
import com.tf.calc.doc.func.standard.statistical.VARP;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.formula.EvaluationException;
import com.tf.cvcalc.doc.formula.FormulaEvaluator;

import java.util.Vector;

/**
 * This class is sort of a 2d-array. Usually it is made with a CellArea. It helps for running functions such as
 * 'DSUM'.
 */
public final class DBTable
{

	/**
	 * Header row; stays null when initialize finds a null first row.
	 */
	private DBColNameRow colNameRow = null;
	/**
	 * Data rows without the header; for a sheet-built table, rows[i] holds the area's row i + 1.
	 */
	private DBRow[] rows = null;

	/**
	 * Operator codes for compareValues, read as criterionValue op cellValue, so "<=" in a
	 * criterion is passed as OP_GREATER_EQUAL.
	 */
	private static final int OP_GREATER_EQUAL = 1;
	private static final int OP_LESS_EQUAL = 2;
	private static final int OP_NOT_EQUAL = 3;
	private static final int OP_GREATER = 4;
	private static final int OP_LESS = 5;


	/**
	 * Used during criteria matching: context for shifting formula tokens and number parsing,
	 * sheetData for the sheet index and the book's parser and settings.
	 */
	private CalcSheet sheetData;
	private CalcContext context;
	private CellArea range;
	private FormulaEvaluator evaluator;
	
	public DBTable(CalcContext calcContext, int sheet, CellArea cellArea, FormulaEvaluator evaluator)
	{
		this(calcContext, sheet, cellArea, evaluator, false);
	}
	
	/**
	 * Reads every cell of the area into cells[row][col]. Empty or blank cells become null, text
	 * cells their text value, and any other cell a Double from its numeric value. With
	 * isListDataBase set, a cell on an odd row (1, 3, ...) that holds a formula, and whose cell
	 * above came out null, is stored as the formula object itself. That formula object is what
	 * matchesRow later treats as a computed criterion.
	 */
	public DBTable(CalcContext calcContext, int sheet, CellArea cellArea, FormulaEvaluator evaluator, boolean isListDataBase)
	{
		CalcSheet datainterface;
	    datainterface = (CalcSheet)(calcContext.getSheet(sheet));

	    Object[][] cells = new Object[cellArea.getRowCount()][cellArea.getColumnCount()];
	    context = calcContext;
	    sheetData = datainterface;
	    range = cellArea;
	    this.evaluator = evaluator;
		// rowOff and colOff follow sheet coordinates while i and j index the cells array.
		int rowOff = cellArea.getFirstRow();
	    for (int i = 0; i < (cellArea.getLastRow() - cellArea.getFirstRow() + 1); i++, rowOff++)
	    {
	    	int colOff = cellArea.getFirstColumn();
			for (int j = 0; j < (cellArea.getLastColumn() - cellArea.getFirstColumn() + 1); j++)
			{
				// Example: a criteria area whose header cell is empty and whose next cell holds a
				// formula; at i = 1 cells[0][j] is null, so the formula is stored instead of its
				// result.
				if(isListDataBase && i % 2 == 1 && cells[i-1][j] == null && datainterface.hasFormula(rowOff, colOff)) {
					cells[i][j] = datainterface.getFormula(rowOff, colOff);
				} else {
					if(datainterface.isEmptyCell(rowOff, colOff) || datainterface.isBlankCell(rowOff, colOff)) {
						cells[i][j] = null;
					} else if(datainterface.isTextCell(rowOff, colOff)) {
						cells[i][j] = datainterface.getCellValue(rowOff, colOff, true);
					} else {
						cells[i][j] = new Double(datainterface.getNumericValue(rowOff, colOff));
					}
				}
				// The column offset advances for every cell, formula or value.
				colOff++;
			}
	    }
		this.initialize(cells);
	}

	/**
	 * Creates a new table from a CellArea. It's assumed that the first row always contains the column names.
	 */
	public DBTable(CalcBook book, int sheet, CellArea range)
	{
		this(book, sheet, range, new FormulaEvaluator(book));
	}

	/**
	 * Row 0 becomes the header, and each later row i becomes rows[i - 1]. Every data row is then
	 * linked to the header so values can be looked up by name. A one-row area gives zero data
	 * rows; a null first row sets nothing, and getRowCount then returns -1.
	 */
	private void initialize(Object[][] cells)
	{
		if (cells[0] == null)
			return;
		this.colNameRow = new DBColNameRow(cells[0]);
		this.rows = new DBRow[cells.length - 1];
		for (int i = 1; i < cells.length; i++) {
			if(cells[i] == null) continue;
			this.rows[i - 1] = new DBRow(cells[i]);
		}

		for (int i = 0; i < this.rows.length; i++)
		{
			this.rows[i].setColNameRow(this.colNameRow);
		}
	}

	/**
	 * Creates a new table from a 2D Array. It's assumed that the first row always contains the column names.
	 */
	public DBTable(Object[][] cells)
	{
		this.initialize(cells);
	}

	/**
	 * Wraps rows that already exist and points each one at nameRow; context, sheetData and range
	 * are left null.
	 */
	public DBTable(DBColNameRow nameRow, DBRow[] newRows, FormulaEvaluator evaluator)
	{
		this.colNameRow = nameRow;
		this.rows = newRows;
		this.evaluator = evaluator;

		for (int l = 0; l < newRows.length; l++)
		{
			newRows[l].setColNameRow(nameRow);
		}
	}

	/**
	 * Filters this table by another DBTable.
	 */
	public DBTable filter(DBTable criteriaTable)
	{
		// A data row is kept if any criteria row matches it, and addUniqueIndex keeps it only
		// once, in first-match order. Example: criteria row A matches data row 2, and row B
		// matches rows 0 and 2, giving indices [2, 0].
		Vector matchedRowsIndex = new Vector();

		// A criteria area with headers only has no rows to try; this null makes every query end in
		// code 2.
		if (criteriaTable.getRowCount() == 0)
			return null;

		for (int i = 0; i < criteriaTable.getRowCount(); i++)
		{
			for (int k = 0; k < this.getRowCount(); k++)
				if (this.matchesRow(criteriaTable.getRow(i), this.getRow(k), k))
					this.addUniqueIndex(matchedRowsIndex, k);
		}

		DBRow[] newRows = new DBRow[matchedRowsIndex.size()];

		for (int i = 0; i < matchedRowsIndex.size(); i++)
		{
			newRows[i] = this.getRow(((Integer) matchedRowsIndex.elementAt(i)).intValue());
		}

		// The result shares this table's DBRow objects and header row.
		return new DBTable(this.getColNameRow(), newRows, this.evaluator);
	}

	/**
	 * Appends index only if it is not yet present, so the first position of each match is kept.
	 */
	private final void addUniqueIndex(Vector v, int index)
	{
		for (int i = 0; i < v.size(); i++)
		{
			if (((Integer) v.elementAt(i)).intValue() == index)
			{
				return;
			}
		}

		v.addElement(new Integer(index));
	}

	/**
	 * Cells in one criteria row are combined with AND. A cell with no column name is one more
	 * condition: a TRUE computed criterion or a number passes it, and the next cell is checked.
	 */
	private final boolean matchesRow(DBRow criteriaRow, DBRow srcRow, int rowIndex)
	{
		for (int i = 0; i < criteriaRow.size(); i++)
		{
			String colName = criteriaRow.getColName(i);
			Object criteria = criteriaRow.getValue(i);

			// A cell with neither a header nor a value adds no condition.
			if (colName == null && criteria == null)
			{
				continue;
			}
			else
			{
				if (colName == null)
				{
					if (criteria instanceof CellFormula)
					{
						CellFormula formula = (CellFormula) criteria;
						byte[] tokens = formula.getTokens();

						// Data row 0 uses the formula as written. For later rows, a copy of the
						// tokens is shifted by rowIndex, so the formula's own tokens stay
						// unchanged for the next data row.
						if (rowIndex > 0)
						{
							byte[] newTokens = new byte[tokens.length];
							System.arraycopy(tokens, 0, newTokens, 0, tokens.length);
							com.tf.cvcalc.doc.formula.ReferenceShifter.shift(this.context, newTokens, formula.getRow(), formula.getColumn(), 0, rowIndex, false);
							tokens = newTokens;
						}

						Object result = null;
						try
						{
							// The formula is evaluated at its own row and column on this table's
							// sheet.
							result = this.evaluator.evaluate(100, null, tokens, this.sheetData.getSheetIndex(), formula.getRow(), formula.getColumn());
						}
						catch (EvaluationException e)
						{
							// The formula returned an error. That counts as
							// an unacceptable input.
							return false;
						}

						// A Boolean TRUE result passes this cell; FALSE, an error or any other
						// result rejects the row.
						if (result instanceof Boolean && ((Boolean) result).booleanValue())
							continue;
						else
							return false;
					}
					else
					{
						// A constant under an empty header passes this cell only when it is a
						// number.
						if (criteria instanceof Number)
							continue;
						else
							return false;
					}
				}
				else
				{
					int index = srcRow.indexOf(colName);

					if (index > -1)
					{
						// Column name is there and there is some condition
						Object value = srcRow.getValue(colName);

						// One failing cell rejects the whole row; true is reached only after every
						// cell has passed.
						if (this.matchesCriterion(criteria, value) == false)
							return false;
						else
							continue;
					}
					else
					{
						// Column name is not in the source row; only a TRUE or
						// numeric criterion passes.
						if ((criteria instanceof Boolean && (Boolean) criteria == true) || (criteria instanceof Number))
							continue;
						else
							return false;
					}
				}
			}
		}
		return true;
	}

	private final boolean matchesCriterion(Object criterion, Object src)
	{
		// An empty criterion cell under a header accepts every value.
		if (criterion == null)
			return true;

		String cr = criterion.toString();

		String mainVal;
		// An empty data cell is compared as "0". For example, ">0" calls compareValues(OP_LESS,
		// "0", "0"), which is false, while "<1" calls compareValues(OP_GREATER, "1", "0"), which
		// is true.
		if (src == null)
			mainVal = "0";
		else
			mainVal = src.toString();

		int index = -1;

		try
		{
			// The two-character operators are tested before '<' and '>', so "<=5" is not read as
			// '<' followed by "=5". The text after the operator goes first: "<=5" against cell 3
			// calls compareValues(OP_GREATER_EQUAL, "5", "3"), which tests 5 >= 3 and gives true.
			if ((index = cr.indexOf("<=")) != -1)
			{
				// Less than or equal to.
				if (this.compareValues(OP_GREATER_EQUAL, cr.substring(index + 2), mainVal) == true)
					return true;
				else
					return false;
			}

			if ((index = cr.indexOf(">=")) != -1)
			{
				// Greater than or equal to.

				if (this.compareValues(OP_LESS_EQUAL, cr.substring(index + 2), mainVal) == true)
					return true;
				else
					return false;
			}

			if ((index = cr.indexOf("<>")) != -1)
			{
				// Not equal.

				if (this.compareValues(OP_NOT_EQUAL, cr.substring(index + 2), mainVal) == true)
					return true;
				else
					return false;
			}

			// 60 and 62 are the character codes of '<' and '>'.
			if ((index = cr.indexOf(60)) != -1)
			{
				// Less than.

				if (this.compareValues(OP_GREATER, cr.substring(index + 1), mainVal) == true)
					return true;
				else
					return false;
			}

			if ((index = cr.indexOf(62)) != -1)
			{
				// Greater than.

				if (this.compareValues(OP_LESS, cr.substring(index + 1), mainVal) == true)
					return true;
				else
					return false;
			}

			// Otherwise, an equality or pattern match.

			if (cr.startsWith("="))
			{
				// Only one leading '=' is removed, so "==x" is matched as "=x".
				cr = cr.substring(1);
			}

			// Equality is a case-insensitive wildcard match of the cell text against the
			// criterion, with one leading "=" removed; a text criterion without "=" finds the values it begins.
			return com.tf.cvcalc.doc.util.WildcardMatcher.matches(mainVal.toLowerCase(), cr.toLowerCase(), !(criterion instanceof String) || ((String) criterion).startsWith("="));
		}
		catch (StringIndexOutOfBoundsException E)
		{
			return false;
		}
	}

	/**
	 * d1 is the criterion value and d2 the cell value; an unknown operator gives false.
	 */
	private final boolean compareNumbers(int operator, double d1, double d2)
	{
		switch (operator)
		{
			case OP_GREATER_EQUAL:
				if (d1 >= d2)
					return true;
				else
					return false;

			case OP_LESS_EQUAL:
				if (d1 <= d2)
					return true;
				else
					return false;

			case OP_NOT_EQUAL:
				if (d1 != d2)
					return true;
				else
					return false;

			case OP_GREATER:
				if (d1 > d2)
					return true;
				else
					return false;

			case OP_LESS:
				if (d1 < d2)
					return true;
				else
					return false;

			default:
				return false;
		}
	}

	/**
	 * When both strings parse as numbers, either plainly or with the book's number format, they
	 * are compared as doubles; a number and a text match only "<>". Two texts are compared by
	 * building and evaluating a formula "=\"s1\" op \"s2\"". Any parse
	 * or evaluation failure, or a non-Boolean result, gives false.
	 */
	private final boolean compareValues(int operator, String s1, String s2)
	{

		boolean firstNumeric = true;
		double v1 = 0, v2 = 0;

		try
		{
			// Only text that Double.parseDouble rejects is handed to the book's number parser.
			v1 = Double.parseDouble(s1);
		}
		catch (NumberFormatException E)
		{
			try
			{
				v1 = this.context.getNumberParser().parse(s1, (this.sheetData.getBook().getSettings().getNumberFormat()));
			}
			catch (NumberFormatException Ex)
			{
				firstNumeric = false;
			}
		}

		boolean secondNumeric = true;

		try
		{
			v2 = Double.parseDouble(s2);
		}
		catch (NumberFormatException E)
		{
			try
			{
				v2 = this.context.getNumberParser().parse(s2, (this.sheetData.getBook().getSettings().getNumberFormat()));
			}
			catch (NumberFormatException Ex)
			{
				secondNumeric = false;
			}
		}

		if (firstNumeric == true && secondNumeric == true)
		{
			// Both are numbers, compare them directly.
			return this.compareNumbers(operator, v1, v2);
		}

		// A number and a text are never ordered against each other; they are only unequal.
		if (firstNumeric != secondNumeric)
			return operator == OP_NOT_EQUAL;

		// Otherwise let the formula engine compare the two texts, each quoted as a text constant.
		s1 = "\"" + s1.replace("\"", "\"\"") + "\"";
		// Like s1, embedded quotes are doubled so each text stays one string constant: a"b becomes
		// "a""b".
		s2 = "\"" + s2.replace("\"", "\"\"") + "\"";

		try
		{
			byte[] token;
			// Because both sides are quoted, the book's formula parser and evaluator decide the
			// order of the two texts.
			switch (operator)
			{
				case OP_GREATER_EQUAL:
					token = this.sheetData.getBook().getFormulaManager().getParser().parse("=" + s1 + ">=" + s2, true);
					break;

				case OP_LESS_EQUAL:
					token = this.sheetData.getBook().getFormulaManager().getParser().parse("=" + s1 + "<=" + s2, true);
					break;

				case OP_NOT_EQUAL:
					token = this.sheetData.getBook().getFormulaManager().getParser().parse("=" + s1 + "<>" + s2, true);
					break;

				case OP_GREATER:
					token = this.sheetData.getBook().getFormulaManager().getParser().parse("=" + s1 + ">" + s2, true);
					break;

				case OP_LESS:
					token = this.sheetData.getBook().getFormulaManager().getParser().parse("=" + s1 + " < " + s2, true);
					break;

				default:
					return false;
			}

			return (Boolean) this.evaluator.evaluate(100, token, this.sheetData.getSheetIndex());
		}
		catch (Exception E)
		{
			return false;
		}
	}

	/**
	 * Builds a one-column table from the header name and each row's value at the 0-based index;
	 * callers convert 1-based numbers before calling.
	 */
	public DBTable selectColumn(int index)
	{
		Object[] values = new Object[1];
		values[0] = this.colNameRow.getName(index);
		DBColNameRow colnames = new DBColNameRow(values);
		DBRow[] newRows = new DBRow[this.getRowCount()];
		for (int i = 0; i < this.getRowCount(); i++)
		{
			Object[] vals = new Object[1];
			vals[0] = this.getRow(i).getValue(index);

			newRows[i] = new DBRow(vals);
		}

		return new DBTable(colnames, newRows, this.evaluator);
	}

	/**
	 * An index outside the rows gives null instead of an exception.
	 */
	public final DBRow getRow(int index)
	{
		try {
			return rows[index];
		} catch (Exception e) {
			return null;
		}
	}

	public final DBColNameRow getColNameRow()
	{
		return colNameRow;
	}

	/**
	 * -1 means rows was never set, which happens when initialize finds a null first row.
	 */
	public final int getRowCount()
	{
		if (rows != null)
			return rows.length;
		else
			return -1;
	}

	public final int getColumnCount()
	{
		return colNameRow.size();
	}

	/**
	 * Writes the header and then each data row, tab-separated, to the debug log between separator
	 * lines.
	 */
	public void printTable()
	{
		// debug code
		DebugLog.log(DebugCategory.CALC, "---------------------------");
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < this.getColNameRow().size(); i++)
		{
			buffer.append(this.getColNameRow().getName(i));
			buffer.append("\t");
		}
		DebugLog.log(DebugCategory.CALC, buffer.toString());

		// debug code
		DebugLog.log(DebugCategory.CALC, "---------------------------");

		for (int i = 0; i < this.getRowCount(); i++)
		{
			buffer = new StringBuffer();
			for (int j = 0; j < this.getColumnCount(); j++)
			{
				buffer.append(this.getRow(i).getValue(j));
				buffer.append("\t");
			}

			DebugLog.log(DebugCategory.CALC, buffer.toString());
		}
		// debug code
		DebugLog.log(DebugCategory.CALC, "---------------------------");
	}

	/**
	 * The index found in this table's header stays valid after filter, because the filtered table
	 * keeps the same header row.
	 */
	public final double[] valuesOf(String colName, DBTable criteriaTable)
	{
		int index = this.colNameRow.indexOf(colName);
		if (index == -1)
			return null;

		DBTable filtered = this.filter(criteriaTable);
		if (filtered == null)
			return null;

		DBTable selected = filtered.selectColumn(index);
		if (selected == null)
			return null;

		return numbersOf(selected);
	}

	/**
	 * The values of a one-column table that are numbers or parse as numbers; empty cells and other
	 * text are skipped.
	 */
	private static double[] numbersOf(DBTable selected)
	{
		// Two passes over the same rows. The first counts the parseable values so the array can be
		// sized exactly, and the second fills it. A stored Double parses through its text (4.0
		// becomes "4.0"), and text such as "12" parses as well.
		int numValidValues = 0;
		for (int i = 0; i < selected.getRowCount(); i++)
		{
			if (selected.getRow(i).getValue(0) != null)
			{
				try
				{
					Double.valueOf(selected.getRow(i).getValue(0).toString());
					numValidValues++;
				}
				catch (NumberFormatException E)
				{
				}
			}
		}

		double[] values = new double[numValidValues];

		int counter = 0;
		for (int i = 0; i < selected.getRowCount(); i++)
		{
			if (selected.getRow(i).getValue(0) != null)
			{
				try
				{
					values[counter] = Double.valueOf(selected.getRow(i).getValue(0).toString());
					counter++;
				}
				catch (NumberFormatException E)
				{
				}
			}
		}

		return values;
	}

	/**
	 * Takes a 1-based column number. As in valuesOf, empty cells and text that does not parse
	 * are skipped: 4 and "x" give {4.0}. Null means a number below 1 or an empty criteria
	 * table.
	 */
	public final double[] valuesOfColumn(int index, DBTable criteriaTable) throws FunctionException
	{
		if (index < 1)
			return null;

		// The number is checked before filtering but converted to 0-based only afterwards.
		DBTable filtered = this.filter(criteriaTable);
		if (filtered == null)
			return null;

		index -= 1; // Excel column numbers start with 1. Internally, it's 0.

		DBTable selected = filtered.selectColumn(index);
		if (selected == null)
			return null;

		return numbersOf(selected);
	}

	/**
	 * Like every aggregate below, a null from the value helper becomes code 2, and the filtered
	 * numbers are passed to the statistical function as they are.
	 */
	public final double max(String colName, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOf(colName, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);
		return MAX.max(values);
	}

	/**
	 * Numbered variant; a number below 1 also ends in code 2.
	 */
	public final double max(int index, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOfColumn(index, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return MAX.max(values);
	}

	public final double min(String colName, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOf(colName, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return MIN.min(values);
	}

	public final double min(int index, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOfColumn(index, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return MIN.min(values);
	}

	public final double sum(String colName, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOf(colName, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return SUM.sum(values);
	}

	public final double sum(int index, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOfColumn(index, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return SUM.sum(values);
	}

	public final double product(String colName, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOf(colName, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return PRODUCT.product(values);
	}

	public final double product(int index, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOfColumn(index, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return PRODUCT.product(values);
	}

	public final double average(String colName, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOf(colName, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return AVERAGE.average(values);
	}

	public final double average(int index, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOfColumn(index, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return AVERAGE.average(values);
	}

	/**
	 * Uses STDEV.stdev, whereas stdevp below uses STDEVP.populationStdev on the same values.
	 */
	public final double stdev(String colName, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOf(colName, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);
		return STDEV.stdev(values);
	}

	public final double stdev(int index, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOfColumn(index, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return STDEV.stdev(values);
	}

	public final double stdevp(String colName, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOf(colName, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);
		return STDEVP.populationStdev(values);
	}

	public final double stdevp(int index, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOfColumn(index, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return STDEVP.populationStdev(values);
	}

	public final double variance(String colName, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOf(colName, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return VAR.var(values);
	}

	public final double variance(int index, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOfColumn(index, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return VAR.var(values);
	}

	public final double varp(String colName, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOf(colName, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return VARP.populationVariance(values);
	}

	public final double varp(int index, DBTable criteriaTable) throws FunctionException
	{
		double[] values = this.valuesOfColumn(index, criteriaTable);
		if (values == null)
			throw new FunctionException((byte) 2);

		return VARP.populationVariance(values);
	}

	/**
	 * Counts only values stored as Number objects, so text "12" is skipped here even though
	 * valuesOf would parse it; null cells are skipped too.
	 */
	public final int countNumeric(String colName, DBTable criteriaTable) throws FunctionException
	{
		int index = this.colNameRow.indexOf(colName);
		if (index == -1)
			throw new FunctionException((byte) 2);

		int n = 0;

		DBTable filtered = this.filter(criteriaTable);
		if (filtered == null)
			throw new FunctionException((byte) 2);

		DBTable selected = filtered.selectColumn(index);
		if (selected == null)
			throw new FunctionException((byte) 2);

		for (int i = 0; i < selected.getRowCount(); i++)
		{
			Object o = selected.getRow(i).getValue(0);
			if (o instanceof Number)
				n++;
		}

		return n;
	}

	/**
	 * Numbered variant; a number below 1 gives code 2 before any filtering.
	 */
	public final int countNumeric(int index, DBTable criteriaTable) throws FunctionException
	{
		if (index < 1)
			throw new FunctionException((byte) 2);

		int n = 0;

		DBTable filtered = this.filter(criteriaTable);
		if (filtered == null)
			throw new FunctionException((byte) 2);

		index -= 1; // Excel column numbers start with 1. Internally, it's 0.

		DBTable selected = filtered.selectColumn(index);
		if (selected == null)
			throw new FunctionException((byte) 2);

		for (int i = 0; i < selected.getRowCount(); i++)
		{
			Object o = selected.getRow(i).getValue(0);
			if (o instanceof Number)
				n++;
		}

		return n;
	}

	/**
	 * Counts every matching row whatever its cells hold; an empty criteria table gives code 2.
	 */
	public final int countRows(DBTable criteriaTable) throws FunctionException
	{
		DBTable filtered = this.filter(criteriaTable);
		if (filtered == null)
			throw new FunctionException((byte) 2);

		return filtered.rows.length;
	}

	/**
	 * Counts text and numbers alike, leaving out only the null values that the constructor stores
	 * for empty or blank cells.
	 */
	public final int countNonEmpty(String colName, DBTable criteriaTable) throws FunctionException
	{
		int index = this.colNameRow.indexOf(colName);
		if (index == -1)
			throw new FunctionException((byte) 2);

		int n = 0;

		DBTable filtered = this.filter(criteriaTable);
		if (filtered == null)
			throw new FunctionException((byte) 2);

		DBTable selected = filtered.selectColumn(index);
		if (selected == null)
			throw new FunctionException((byte) 2);

		for (int i = 0; i < selected.getRowCount(); i++)
		{
			Object o = selected.getRow(i).getValue(0);
			if (o != null)
				n++;
		}

		return n;
	}

	public final int countNonEmpty(int index, DBTable criteriaTable) throws FunctionException
	{
		if (index < 1)
			throw new FunctionException((byte) 2);

		int n = 0;

		DBTable filtered = this.filter(criteriaTable);
		if (filtered == null)
			throw new FunctionException((byte) 2);

		index -= 1; // Excel column numbers start with 1. Internally, it's 0.

		DBTable selected = filtered.selectColumn(index);
		if (selected == null)
			throw new FunctionException((byte) 2);

		for (int i = 0; i < selected.getRowCount(); i++)
		{
			Object o = selected.getRow(i).getValue(0);
			if (o != null)
				n++;
		}

		return n;
	}

	/**
	 * Same result as countRows.
	 */
	public final int rowCount(DBTable criteriaTable) throws FunctionException
	{
		return countRows(criteriaTable);
	}

	/**
	 * Returns the value of a specified column after applying the criteria, provided exactly one row matches.
	 */
	public final Object singleValue(String colName, DBTable criteriaTable) throws FunctionException
	{
		int index = this.colNameRow.indexOf(colName);
		if (index == -1)
			throw new FunctionException((byte) 2);

		DBTable filtered = this.filter(criteriaTable);
		if (filtered == null)
			throw new FunctionException((byte) 2);

		DBTable selected = filtered.selectColumn(index);
		if (selected == null)
			throw new FunctionException((byte) 2);

		// No matching row gives code 2 and more than one gives code 5, so the two cases stay
		// distinguishable.
		if (selected.getRowCount() == 0) // Empty
			throw new FunctionException((byte) 2);

		if (selected.getRowCount() == 1) // Single row
		{
			return selected.getRow(0).getValue(0);
		}

		// Everything else.
		throw new FunctionException((byte) 5);
	}

	/**
	 * Numbered variant with the same codes; a number below 1 gives code 2.
	 */
	public final Object singleValue(int index, DBTable criteriaTable) throws FunctionException
	{
		if (index < 1)
			throw new FunctionException((byte) 2);

		DBTable filtered = this.filter(criteriaTable);
		if (filtered == null)
			throw new FunctionException((byte) 2);

		index -= 1; // Excel column numbers start with 1. Internally, it's 0.

		DBTable selected = filtered.selectColumn(index);
		if (selected == null)
			throw new FunctionException((byte) 2);

		if (selected.getRowCount() == 0) // Empty
			throw new FunctionException((byte) 2);

		if (selected.getRowCount() == 1) // Single row
		{
			return selected.getRow(0).getValue(0);
		}

		// Everything else.
		throw new FunctionException((byte) 5);
	}
}
