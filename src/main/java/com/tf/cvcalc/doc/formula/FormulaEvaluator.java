/*
 * Runs the postfix token list from FormulaParser on a stack that holds plain values and
 * MultiAreas, then resolves the final value. A one-cell reference is read from its sheet and a
 * larger one becomes an error value; a resulting ErrorResult is thrown as EvaluationException.
 * Comparisons resolve both operands the same way and order them as a spreadsheet does. Each case
 * reads exactly the operands the parser wrote, so the two token layouts must stay in step.
 */
package com.tf.cvcalc.doc.formula;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.PivotReference;

/**
 * Evaluates a token list that {@link FormulaParser} compiled, on a stack: each token pushes its
 * value or takes its operands from the stack. A reference evaluates to a MultiArea of one
 * PivotReference, which names its sheet.
 */
public class FormulaEvaluator {

    protected final CalcContext context;

    public FormulaEvaluator(CalcContext context) {
        this.context = context;
    }

    /** The value of the tokens evaluated on the sheet; an unknown token throws. */
    public Object evaluate(byte[] tokens, int sheet) {
        Deque<Object> stack = new ArrayDeque<Object>();
        ByteBuffer in = ByteBuffer.wrap(tokens);
        while (in.hasRemaining()) {
            byte op = in.get();
            switch (op) {
                case FormulaParser.REF: {
                    int s = in.getInt();
                    // A sheet of -1, written for a reference whose text names no sheet, binds to
                    // the sheet being evaluated on.
                    if (s < 0) {
                        s = sheet;
                    }
                    // Skips the flags byte: relative parts are not moved here, and the stored
                    // positions are used as they are.
                    in.get();
                    // Java evaluates arguments left to right, so the four getInt calls read first
                    // row, first column, last row and last column in token order.
                    stack.push(new MultiArea(new PivotReference(s, s, in.getInt(), in.getInt(), in.getInt(), in.getInt())));
                    break;
                }
                case FormulaParser.NUM:
                case FormulaParser.STR:
                case FormulaParser.BOOL:
                    stack.push(FormulaParser.readConstant(op, in));
                    break;
                case FormulaParser.EQ:
                case FormulaParser.NE:
                case FormulaParser.LT:
                case FormulaParser.GT:
                case FormulaParser.LE:
                case FormulaParser.GE: {
                    // The right operand was pushed last, so it is popped first; for "C2>12" right
                    // is 12 and left is the C2 reference.
                    Object right = stack.pop();
                    stack.push(compare(op, stack.pop(), right));
                    break;
                }
                default:
                    // FormulaParser writes no opcodes besides those handled above, so any other
                    // byte ends evaluation here.
                    throw new IllegalArgumentException("unknown token " + op);
            }
        }
        // The top value is the result; an empty token list throws NoSuchElementException here.
        return stack.pop();
    }

    /** The value of a defined name's tokens, on the current sheet. */
    public Object evaluateBytes(byte[] tokens) {
        return evaluate(tokens, context.getCurrentSheet());
    }

    /** The same, for the defined name of that index. */
    public Object evaluateBytes(byte[] tokens, int nameIndex) {
        return evaluateBytes(tokens);
    }

    /**
     * The value of the tokens of a formula standing in (row, col) of the sheet: a reference to
     * one cell gives that cell's value (a formula cell's result). n and scope are what the
     * callers pass (100, null); they change nothing here. An error value throws
     * EvaluationException with its code.
     */
    public Object evaluate(int n, Object scope, byte[] tokens, int sheet, int row, int col) throws EvaluationException {
        // valueOf runs before the error test, so a value read from a referenced cell is tested as
        // well as a constant.
        Object value = valueOf(evaluate(tokens, sheet));
        if (value instanceof com.tf.cvcalc.base.formula.ErrorResult) {
            throw new EvaluationException(((com.tf.cvcalc.base.formula.ErrorResult) value).getErrorCode());
        }
        return value;
    }

    /** The same for a formula that stands in no cell. */
    public Object evaluate(int n, byte[] tokens, int sheet) throws EvaluationException {
        return evaluate(n, null, tokens, sheet, 0, 0);
    }

    /** A value, or the value of the one cell a reference names (#VALUE! for a larger area). */
    private Object valueOf(Object value) {
        if (value instanceof MultiArea) {
            MultiArea m = (MultiArea) value;
            com.tf.cvcalc.doc.CellArea a = m.getArea(0);
            if (m.getAreaCount() != 1 || a.getRowCount() != 1 || a.getColumnCount() != 1) {
                return new com.tf.cvcalc.base.formula.ErrorValue((byte) 2);
            }
            // FormulaValues.sheetOf picks the area's sheet, with the current sheet as the
            // fallback; computed true makes a formula cell give its result and not its
            // CellFormula.
            int s = FormulaValues.sheetOf(a, context.getCurrentSheet());
            return context.getSheet(s).getCellValue(a.getFirstRow(), a.getFirstColumn(), true);
        }
        return value;
    }

    /**
     * A comparison as a spreadsheet makes it: numbers before text before logicals, text ignoring
     * case, an empty cell as 0, "" or FALSE beside the other value; an error gives itself.
     */
    private Object compare(byte op, Object left, Object right) {
        Object a = valueOf(left), b = valueOf(right);
        // When both sides are errors, the left one is returned.
        if (a instanceof com.tf.cvcalc.base.formula.ErrorResult || b instanceof com.tf.cvcalc.base.formula.ErrorResult) {
            return a instanceof com.tf.cvcalc.base.formula.ErrorResult ? a : b;
        }
        // An empty side takes the other side's empty form, so empty = "" and empty = FALSE are
        // true; when both are empty, a becomes 0.0 and then b does too.
        a = a == null ? emptyAs(b) : a;
        b = b == null ? emptyAs(a) : b;
        // Type rank decides unlike types: 5 < "abc" gives 0 - 1 = -1, so true; TRUE > 100 gives 2
        // - 0 = 2, so true.
        int c = rank(a) - rank(b);
        if (c == 0 && a instanceof Number) {
            c = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (c == 0 && a instanceof String) {
            // Ignores case, so "abc" = "ABC" is true.
            c = ((String) a).compareToIgnoreCase((String) b);
        } else if (c == 0) {
            c = Boolean.compare(((Boolean) a).booleanValue(), ((Boolean) b).booleanValue());
        }
        switch (op) {
            case FormulaParser.EQ: return Boolean.valueOf(c == 0);
            case FormulaParser.NE: return Boolean.valueOf(c != 0);
            case FormulaParser.LT: return Boolean.valueOf(c < 0);
            case FormulaParser.GT: return Boolean.valueOf(c > 0);
            case FormulaParser.LE: return Boolean.valueOf(c <= 0);
            // Only GE is left for the default, since evaluate sends just the six comparison
            // opcodes here.
            default: return Boolean.valueOf(c >= 0);
        }
    }

    private static Object emptyAs(Object other) {
        return other instanceof String ? "" : other instanceof Boolean ? Boolean.FALSE : Double.valueOf(0);
    }

    private static int rank(Object value) {
        return value instanceof Number ? 0 : value instanceof String ? 1 : 2;
    }
}
