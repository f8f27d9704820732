/*
 * Turns a row of header cells into labels once, at construction, and then finds columns by label,
 * ignoring case.
 */
package com.tf.calc.doc.func.standard.database;

import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * The header row of a DBTable: one label per column. A label is found ignoring case, as a
 * spreadsheet matches its field names; a number heading a column is read in its general form.
 */
final class DBColNameRow
{
	private final String[] names;

	/** names are the header cells as read: text, a number, or null for an empty cell. */
	DBColNameRow(Object[] names)
	{
		// Cells that are neither numbers nor null are stored via toString; a null cell stays null
		// and so never matches a label.
		this.names = new String[names.length];
		for (int i = 0; i < names.length; i++)
		{
			if (names[i] instanceof Number)
				this.names[i] = FormulaValues.formatNumber(((Number) names[i]).doubleValue());
			else if (names[i] != null)
				this.names[i] = names[i].toString();
		}
	}

	/** The 0-based column of a label, or -1. */
	int indexOf(String name)
	{
		// Scans from the left, so when two columns share a label the leftmost one is returned.
		for (int i = 0; i < names.length; i++)
		{
			if (names[i] != null && names[i].equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	/** The label of a 0-based column, null for an empty header cell. */
	Object getName(int index)
	{
		return names[index];
	}

	int size()
	{
		return names.length;
	}
}
