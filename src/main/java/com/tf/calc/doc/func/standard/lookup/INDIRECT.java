package com.tf.calc.doc.func.standard.lookup;

import com.tf.calc.doc.NameManager;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.NamedRange;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.formula.FormulaEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.TextArgEvaluator;

/**
 * Turns reference text into a single cell area at evaluation time. It is marked volatile, so its
 * result is recomputed rather than tied to the cells its text happens to name.
 */
public class INDIRECT extends BaseFunction {

    // arg info
    private static final int[] argTypes = new int[] {
        1, // STRING
        1, // A1
    };

    public INDIRECT() {
        paramCount = 1;
        setCategory((byte) 93);
        setOpcode((byte) 14);
    }

    public Object getReference(int index) {
        if (index == 0) {
            // first argument is the function text
            return refType;
        } else {
            // second argument is the boolean value
            return valueType;
        }
    }

    public int[] getArgTypes() {
        return argTypes;
    }

    @Override
    public int getMinArgs() {
        return 3;
    }

    public boolean isVolatile() {
        return true;
    }

    /**
     * Returns the reference pointed to by the first argument to
     * INDIRECT().
     */
    @Override
    protected final Object evaluate(CalcContext calcContext, Object[] args, int sheet,
                                    int row, int col, int rowOffset, int colOffset,
                                    byte resultClass, boolean arrayFill) {
        try {
            TextArgEvaluator evaluator = textEvaluator(calcContext);
            evaluator.setContext(sheet, row, col);
            String stringArg = evaluator.evaluateText(args[0]);
            // With only the text argument, the reference style flag defaults to true. A second
            // argument is read as a logical, so a number 0 means FALSE.
            boolean a1arg = true;
            if (args.length > 1) {
                a1arg = getBooleanEvaluator(calcContext).toBoolean(args[1]);
            }
            return resolveReference(calcContext, sheet, stringArg, a1arg, row, col);
        } catch (FunctionException e) {
            // Errors raised while resolving keep their own code. Anything else is logged and
            // reported as error 2.
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.log(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Resolves the reference text, either as a defined name or as a formula.
     *
     * @param stringArg String
     * @param a1arg     boolean
     * @param row       int
     * @param col       int
     */
    public static Object resolveReference(CalcContext calcContext, int sheet, String stringArg, boolean a1arg, int row, int col) throws FunctionException {
        Object result = null;
        MultiArea ma = null;

        // Null or empty text is rejected with error 3 before any name lookup or parsing.
        if (stringArg == null || stringArg.length() == 0) {
            throw new FunctionException((byte) 3);
        }

        try {
            FormulaEvaluator eval = new FormulaEvaluator(calcContext);
            NamedRange name;

            // A defined name takes priority. Text that matches a name is never parsed as a cell
            // reference.
            if ((name = lookupName(calcContext, stringArg)) != null) {
                // A matching but invalid name fails with error 3 and does not fall back to parsing
                // the text.
                if (!name.isValid()) throw new FunctionException((byte) 3);
                byte bf[] = name.getBytes();
                // Simple names evaluate their stored bytes directly. Other names also pass the
                // name's index to the evaluator.
                if (name.isSimple()) {
                    result = eval.evaluateBytes(bf);
                } else {
                    result = eval.evaluateBytes(bf, name.getIndex());
                }
            } else {
                String fullFormula;
                // The "=" prefix lets the formula parser accept the bare text, e.g. "B2" is parsed
                // as "=B2". The parser receives the calling cell, from which R1C1 relative parts
                // such as R[1]C[-1] count, and the negation of a1arg.
                fullFormula = "=" + stringArg;
                // Parse the string
                result = eval.evaluate(calcContext.getDocument().getParser().parse(fullFormula, sheet, row, col, !a1arg), sheet);
            }

            if(result instanceof MultiArea){
                ma = (MultiArea) result;
            }
        } catch (Exception e) {
            throw new FunctionException((byte) 3);
        }

        // Return the CellArea part of the evaluated formula
        if (ma == null || ma.size() != 1) {
            // Only a MultiArea holding exactly one area is accepted. Scalars, other result types
            // and unions of several areas give error 3.
            throw new FunctionException((byte) 3);
        } else {
            CellArea area = ma.get(0);
            // The area is normalized in place before it is returned, so callers receive it in
            // normalized form.
            area.normalize();
            return area;
        }
    }

    /**
     * Returns null when the text cannot be split or no name matches. A sheet prefix in the text
     * selects the sheet to search; without one, the current sheet is searched.
     */
    public static NamedRange lookupName(CalcContext calcContext, String refString) {
        NameManager nameManager = (NameManager) calcContext.getNameManager();
        NamedRange name = null;

        // Split the sheet name part, if any, from the name
        String names[] = nameManager.splitSheetName(calcContext, refString);
        // The splitter marks text that cannot start a name with "INVALID_FIRST_CHAR" in the first
        // slot, and such text is not treated as a name.
        if(names == null || names[0].equals("INVALID_FIRST_CHAR")) {
            return null;
        }

        // Get the current sheet
        int sheet = calcContext.getCurrentSheet();
        String simpleName;

        if (names.length == 1) {
            simpleName = names[0];
        } else {
            sheet = calcContext.getSheetIndex(names[0]);
            simpleName = names[1];
        }
        // The lookup for the chosen sheet runs first, and the lookup without a sheet is used only
        // when it finds nothing. A sheet-level name therefore wins over one of the same text.
        int nameIndex = nameManager.findName(simpleName, sheet);
        if (nameIndex == -1) nameIndex = nameManager.findName(simpleName);

        // Found a name with matching name
        if (nameIndex > -1) {
            name = nameManager.getName(nameIndex);
        }
        return name;
    }

    /**
     * Determine if the function is cacheable
     *
     * @return if the function is cacheable
     */
    public final boolean isCacheable() {
        return true;
    }
}
