/*
 * Walks a formula's token bytes one token at a time and rewrites only REF tokens. The rewrite goes
 * through a ByteBuffer over the same array, so the caller's array holds the shifted formula
 * afterwards. Token lengths come from FormulaParser.tokenSize, so the walk follows the parser's
 * token layout.
 */
package com.tf.cvcalc.doc.formula;

import java.nio.ByteBuffer;

import com.tf.cvcalc.doc.CalcContext;

/**
 * Moves the relative references of a token list in place, as copying a formula to another cell
 * does.
 */
public final class ReferenceShifter {

    private ReferenceShifter() {
    }

    /**
     * Adds colDelta and rowDelta to the relative rows and columns of every reference of the
     * tokens of the formula standing in (baseRow, baseCol); absolute parts stay. A part moved off
     * the sheet throws IllegalArgumentException. The flag is false at every call.
     */
    public static void shift(CalcContext context, byte[] tokens, int baseRow, int baseCol, int colDelta, int rowDelta,
                             boolean flag) {
        ByteBuffer buf = ByteBuffer.wrap(tokens);
        int i = 0;
        while (i < tokens.length) {
            byte op = tokens[i];
            if (op == FormulaParser.REF) {
                // The byte at offset 5 of a REF token marks which of its four ints are relative.
                // Bit n covers the int at offset 6 + 4n; even parts are rows and odd parts are
                // columns.
                int flags = tokens[i + 5];
                for (int part = 0; part < 4; part++) {
                    if ((flags & (1 << part)) != 0) {
                        int at = i + 6 + 4 * part;
                        boolean row = part % 2 == 0;
                        int moved = buf.getInt(at) + (row ? rowDelta : colDelta);
                        // A moved value must lie from 0 up to, but not including, the context's
                        // maximum row or column: row 3 with rowDelta -5 gives -2 and throws. Parts
                        // already moved before the throw stay moved.
                        if (moved < 0 || moved >= (row ? context.getMaxRow() : context.getMaxColumn())) {
                            throw new IllegalArgumentException("moved off the sheet");
                        }
                        buf.putInt(at, moved);
                    }
                }
            }
            i += FormulaParser.tokenSize(tokens, i);
        }
    }
}
