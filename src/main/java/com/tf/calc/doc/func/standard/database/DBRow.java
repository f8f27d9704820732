/*
 * Holds one row's cells and looks them up by label through the header row it is given.
 */
package com.tf.calc.doc.func.standard.database;

/**
 * One data or criteria row of a DBTable, bound to its table's header so that a value can be
 * read by column label.
 */
final class DBRow
{
	private final Object[] values;
	/**
	 * Null until setColNameRow is called; getColName, getValue(String) and indexOf all need it set
	 * first.
	 */
	private DBColNameRow colNameRow;

	/** values are the row's cells: null, text, a Double or a CellFormula. */
	DBRow(Object[] values)
	{
		// The array is kept, not copied, so later changes to it show in the row.
		this.values = values;
	}

	void setColNameRow(DBColNameRow colNameRow)
	{
		this.colNameRow = colNameRow;
	}

	int size()
	{
		return values.length;
	}

	/** The label over cell i, null when its header cell is empty. */
	String getColName(int i)
	{
		return (String) colNameRow.getName(i);
	}

	Object getValue(int i)
	{
		return values[i];
	}

	/** The cell under a label; the label must be in the header. */
	Object getValue(String colName)
	{
		// A label not in the header gives index -1, which makes this array access throw.
		return values[indexOf(colName)];
	}

	/** The 0-based column of a label in the header, or -1. */
	int indexOf(String colName)
	{
		return colNameRow.indexOf(colName);
	}
}
