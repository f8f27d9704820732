/*
 * Computes a database average. evaluate reads the data range, the field and the criteria range
 * from its three arguments and passes them to databaseAverage, which loads both ranges into
 * DBTable objects and averages the field's numbers over the matching rows. A FunctionException
 * becomes an ErrorValue with its own code; any other failure is logged and returned as error value
 * 2.
 */
package com.tf.calc.doc.func.standard.database;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.formula.FormulaEvaluator;

public class DAVERAGE extends DFunction {
	public DAVERAGE()
	{
		functionType = 1;
		setFunctionId((byte) 0x4d);
		setCategory((byte) 28);
	}

	protected final Object evaluate(CalcContext calcContext, Object args[], int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
	{
		try
		{
			// Arguments are checked before args[0], args[1] and args[2] are read.
			checkArguments(args);

			CellArea criteria, database;
			database = (super.toReference(args[0]));
			Object field = super.resolveValue(calcContext, sheet, args[1]);

			criteria = super.toReference(args[2]);

			return new Double(databaseAverage(calcContext, sheet, database, field, criteria));
		}
		catch (FunctionException e)
		{
			return new ErrorValue(e.getErrorCode());
		}

		// Any other failure is reported as an error value, but logged for debugging.
		catch (Throwable t)
		{
			DebugLog.log(DebugCategory.CALC, t.getMessage(), t);

			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * Both tables share one evaluator. A String field selects a column by its header name, and a
	 * Number goes through toField to the numbered overload. Any other field type gives code 2.
	 */
	public final static double databaseAverage(CalcContext calcContext, int sheet, CellArea data, Object field, CellArea criteria)
			throws FunctionException
	{
		double result = -1;
		FormulaEvaluator evaluator = new FormulaEvaluator(calcContext);
		
		// A PivotReference carries its own sheet index; any other area is read from the calling
		// sheet.
		DBTable database = new DBTable(calcContext, (data instanceof PivotReference) ? 
				((PivotReference) data).getSheetIndex() : sheet, data, evaluator);
		
		// The criteria table is built with the list flag set, so a formula under an empty header
		// cell is kept as a formula rather than its value.
		DBTable criteriaTable = new DBTable(calcContext, (criteria instanceof PivotReference) ? 
				((PivotReference) criteria).getSheetIndex() : sheet, criteria, evaluator, true);

		if (field instanceof String)
		{
			result = database.average((String) field, criteriaTable);
		}
		else if (field instanceof Number)
		{
			result = database.average(toField((Number) field), criteriaTable);
		}
		else
			throw new FunctionException((byte) 2);

		return result;
	}
}
