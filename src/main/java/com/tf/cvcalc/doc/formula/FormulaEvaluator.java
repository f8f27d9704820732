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
                    if (s < 0) {
                        s = sheet;
                    }
                    in.get();
                    stack.push(new MultiArea(new PivotReference(s, s, in.getInt(), in.getInt(), in.getInt(), in.getInt())));
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown token " + op);
            }
        }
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
}
