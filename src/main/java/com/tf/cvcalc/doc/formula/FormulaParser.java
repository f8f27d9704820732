/*
 * Compiles two kinds of formula text. One is a lone reference in A1 or R1C1 style, matched whole
 * by a regular expression and written as one REF token. The other is a simple value or a single
 * comparison, written as operand tokens followed by the comparison opcode. The instance needs a
 * CalcContext to resolve sheet names and the sheet's size, and the static helpers let other code
 * step through tokens and read them.
 */
package com.tf.cvcalc.doc.formula;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tf.cvcalc.doc.CalcContext;

/**
 * Compiles formula text to a token list that {@link FormulaEvaluator} evaluates.
 * <p>
 * The token list is postfix: each token is an opcode byte followed by its operands, ints written
 * big-endian. A reference is one token:
 * <pre>
 * REF (1): sheet int, flags byte, first row int, first column int, last row int, last column int
 * </pre>
 * Rows and columns are 0-based positions as written; a single cell has first = last. The sheet is
 * the index of the sheet the text names, else the sheet the formula stands on; -1 stands for the
 * sheet the tokens are evaluated on. Flag bits 0, 1, 2, 3 mark the first row, first column, last
 * row and last column as relative (no "$" in A1 text, "[n]" or a bare R/C in R1C1 text), so a
 * relative reference is moved by adding to those parts in place.
 */
public class FormulaParser {

    /** Opcode of a reference token. */
    public static final byte REF = 1;
    /** Length in bytes of a reference token. */
    public static final int REF_SIZE = 22;

    /**
     * Group 1 takes a quoted sheet name, where '' stands for one quote, and group 2 an unquoted
     * one of word characters and dots.
     */
    private static final String SHEET = "(?:'((?:[^']|'')+)'|([\\w.]+))!";
    /**
     * Four groups for each cell: the column's "$", the letters, the row's "$" and the digits; an
     * empty "$" group marks that part relative.
     */
    private static final String A1_CELL = "(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+)";
    private static final String R1C1_CELL = "[Rr](\\[-?[0-9]+\\]|[0-9]*)[Cc](\\[-?[0-9]+\\]|[0-9]*)";
    /**
     * Group numbers: 1-2 the sheet, 3-6 the first cell, 7-10 the second cell; parse indexes groups
     * by these numbers.
     */
    private static final Pattern A1 = Pattern.compile("(?:" + SHEET + ")?" + A1_CELL + "(?::" + A1_CELL + ")?");
    private static final Pattern R1C1 = Pattern.compile("(?:" + SHEET + ")?" + R1C1_CELL + "(?::" + R1C1_CELL + ")?");

    private final CalcContext context;

    public FormulaParser(CalcContext context) {
        this.context = context;
    }

    /**
     * Compiles the formula (with or without its leading "=") standing in cell (row, col) of the
     * sheet, in A1 or, with {@code r1c1}, R1C1 reference style; R1C1 relative parts count from
     * that cell. Text that is no reference, a sheet that does not exist or a cell outside the
     * sheet throws IllegalArgumentException.
     */
    public byte[] parse(String formula, int sheet, int row, int col, boolean r1c1) {
        String text = formula.startsWith("=") ? formula.substring(1) : formula;
        Matcher m = (r1c1 ? R1C1 : A1).matcher(text);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a reference: " + text);
        }
        // A sheet named in the text replaces the caller's sheet; without one the caller's sheet
        // stays, which is -1 when operand calls this.
        if (m.group(1) != null || m.group(2) != null) {
            String name = m.group(1) != null ? m.group(1).replace("''", "'") : m.group(2);
            sheet = context.getSheetIndex(name);
            if (sheet < 0) {
                throw new IllegalArgumentException("no sheet " + name);
            }
        }
        int[] cell = new int[4];
        int flags = 0;
        // Part 0 fills the first row and column, part 1 the last ones; the second cell's first
        // group is non-null only when ":" and a second cell were written, otherwise g is 0 and the
        // first cell is read twice.
        for (int part = 0; part < 2; part++) {
            // A single cell gives both ends of the area.
            int g = m.group(r1c1 ? 3 + 2 * part : 3 + 4 * part) != null ? part : 0;
            if (r1c1) {
                String r = m.group(3 + 2 * g), c = m.group(4 + 2 * g);
                cell[2 * part] = r1c1Part(r, row, context.getMaxRow());
                cell[2 * part + 1] = r1c1Part(c, col, context.getMaxColumn());
                // Row flags go to bit 2*part and column flags to the bit above it; from cell (4,
                // 2), "R[1]C" gives row 5 and column 2 at both ends, with flags 3 | 12 = 15.
                flags |= (isRelative(r) ? 1 : 0) << (2 * part) | (isRelative(c) ? 2 : 0) << (2 * part);
            } else {
                // "$B3:C$4" gives first row 2, first column 1, last row 3, last column 2; only the
                // first row and last column lack a "$", so flags are 1 | 8 = 9.
                cell[2 * part] = index(Integer.parseInt(m.group(6 + 4 * g)) - 1, context.getMaxRow());
                cell[2 * part + 1] = index(columnNumber(m.group(4 + 4 * g)) - 1, context.getMaxColumn());
                flags |= (m.group(5 + 4 * g).isEmpty() ? 1 : 0) << (2 * part)
                        | (m.group(3 + 4 * g).isEmpty() ? 2 : 0) << (2 * part);
            }
        }
        // Opcode, sheet, flags, then first row, first column, last row and last column, with ints
        // big-endian as ByteBuffer writes them by default.
        return ByteBuffer.allocate(REF_SIZE).put(REF).putInt(sheet).put((byte) flags)
                .putInt(cell[0]).putInt(cell[1]).putInt(cell[2]).putInt(cell[3]).array();
    }

    private static boolean isRelative(String part) {
        // An empty part means the formula's own row or column, so it counts as relative just as
        // "[n]" does.
        return part.isEmpty() || part.startsWith("[");
    }

    /** An R1C1 row or column part as a 0-based index: "5" absolute, "[-1]" or none from base. */
    private static int r1c1Part(String part, int base, int max) {
        if (part.isEmpty()) {
            return index(base, max);
        }
        if (part.startsWith("[")) {
            // Strips the brackets before parsing the number, so "[-1]" from base 4 gives 3.
            return index(base + Integer.parseInt(part.substring(1, part.length() - 1)), max);
        }
        return index(Integer.parseInt(part) - 1, max);
    }

    private static int index(int i, int max) {
        // max is exclusive, so an offset that lands before the first row or column throws as well
        // as one past the end.
        if (i < 0 || i >= max) {
            throw new IllegalArgumentException("outside the sheet: " + (i + 1));
        }
        return i;
    }

    /** Column letters as a 1-based number: "A" 1, "AA" 27. */
    private static int columnNumber(String letters) {
        int n = 0;
        for (char ch : letters.toUpperCase().toCharArray()) {
            // Each letter adds one base-26 digit counted from 1: "AB" gives 1 * 26 + 2 = 28.
            n = n * 26 + ch - 'A' + 1;
        }
        return n;
    }

    /** Opcodes of a number (a double), a text (int length, UTF-8 bytes) and a logical (a byte 1/0). */
    public static final byte NUM = 2;
    public static final byte STR = 3;
    public static final byte BOOL = 4;
    /** Opcodes of the comparisons = <> < > <= >=, each of the two values before it. */
    public static final byte EQ = 10;
    public static final byte NE = 11;
    public static final byte LT = 12;
    public static final byte GT = 13;
    public static final byte LE = 14;
    public static final byte GE = 15;
    /**
     * Ordered from EQ to GE, so an operator's index added to EQ gives its opcode: "<=" is index 4,
     * opcode 14.
     */
    private static final String[] COMPARISONS = {"=", "<>", "<", ">", "<=", ">="};

    /**
     * Compiles a formula in A1 style that is one value or a comparison of two ("=C2>12"); its
     * references stand on the sheet the tokens are evaluated on. A value is a reference, a
     * number, "text" or TRUE/FALSE; with {@code criteria}, any other word is text, as criteria
     * compare words written without quotes. Anything else throws IllegalArgumentException.
     */
    public byte[] parse(String formula, boolean criteria) {
        String text = formula.startsWith("=") ? formula.substring(1) : formula;
        boolean quoted = false;
        // Comparison signs inside double quotes are skipped, since each quote flips the quoted
        // state.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '"') {
                quoted = !quoted;
            } else if (!quoted && (ch == '<' || ch == '>' || ch == '=')) {
                char next = i + 1 < text.length() ? text.charAt(i + 1) : ' ';
                // Takes two characters for "<=", ">=" and "<>" and one for "=", "<" and ">"; in
                // "C2>=5" the operator is ">=" and the right operand "5".
                int end = next == '=' && ch != '=' || ch == '<' && next == '>' ? i + 2 : i + 1;
                byte op = (byte) (EQ + java.util.Arrays.asList(COMPARISONS).indexOf(text.substring(i, end)));
                byte[] a = operand(text.substring(0, i), criteria);
                byte[] b = operand(text.substring(end), criteria);
                // Postfix order: the left operand, the right operand, then the opcode; with 12
                // read as a number, "C2>12" gives 22 + 9 + 1 = 32 bytes.
                return ByteBuffer.allocate(a.length + b.length + 1).put(a).put(b).put(op).array();
            }
        }
        return operand(text, criteria);
    }

    private byte[] operand(String text, boolean criteria) {
        String t = text.trim();
        if (t.length() >= 2 && t.startsWith("\"") && t.endsWith("\"")) {
            // Doubled quotes inside collapse to one, so "say ""hi""" gives say "hi".
            return text(t.substring(1, t.length() - 1).replace("\"\"", "\""));
        }
        if (t.equalsIgnoreCase("TRUE") || t.equalsIgnoreCase("FALSE")) {
            return new byte[] {BOOL, (byte) (t.equalsIgnoreCase("TRUE") ? 1 : 0)};
        }
        Double d = FormulaValues.parseNumber(t);
        if (d != null) {
            return ByteBuffer.allocate(9).put(NUM).putDouble(d.doubleValue()).array();
        }
        try {
            // Sheet -1 makes a reference without a sheet name bind to the sheet it is evaluated
            // on; in A1 style the (0, 0) base plays no part.
            return parse(t, -1, 0, 0, false);
        } catch (IllegalArgumentException e) {
            if (!criteria) {
                throw e;
            }
            // In criteria a word such as apple is no reference, so it compares as the text
            // "apple".
            return text(t);
        }
    }

    private static byte[] text(String s) {
        byte[] bytes = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not characters: "ab" gives 7 bytes, the opcode, the
        // length 2, then the two bytes.
        return ByteBuffer.allocate(5 + bytes.length).put(STR).putInt(bytes.length).put(bytes).array();
    }

    /** The length in bytes of the token at {@code at}. */
    public static int tokenSize(byte[] tokens, int at) {
        switch (tokens[at]) {
            case REF: return REF_SIZE;
            case NUM: return 9;
            // The length int right after the opcode gives the text's size, so a caller can step
            // from one token to the next.
            case STR: return 5 + ByteBuffer.wrap(tokens).getInt(at + 1);
            case BOOL: return 2;
            // Comparison opcodes have no operands, so they take one byte.
            default: return 1;
        }
    }

    /** The constant of a NUM, STR or BOOL token whose opcode was just read. */
    static Object readConstant(byte op, ByteBuffer in) {
        if (op == NUM) {
            return Double.valueOf(in.getDouble());
        }
        if (op == BOOL) {
            return Boolean.valueOf(in.get() != 0);
        }
        // Any opcode other than NUM and BOOL is read as STR, so pass only these three opcodes.
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }
}
