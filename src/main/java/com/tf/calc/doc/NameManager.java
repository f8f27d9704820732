/*
 * Keeps a book's defined names in a list whose positions serve as name indexes. Names are looked
 * up by exact sheet index and case-insensitive text, and the first entry defined wins. It also
 * splits qualified name text into its sheet and name parts.
 */
package com.tf.calc.doc;

import java.util.ArrayList;
import java.util.List;

import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.NamedRange;

/**
 * The defined names of a book, book-level and sheet-level, found case-insensitively.
 */
public class NameManager {

    /**
     * Entries are only ever appended, so each name's index equals its position, which getName
     * relies on.
     */
    private final List<NamedRange> names = new ArrayList<NamedRange>();

    /** Adds a name (sheet -1 for the whole book) with its compiled formula; returns its index. */
    public int addName(String name, int sheet, byte[] bytes) {
        // The index given to the new NamedRange is the list size before adding, which is the
        // position it will occupy.
        names.add(new NamedRange(name, sheet, bytes, names.size()));
        return names.size() - 1;
    }

    /**
     * Splits "Sheet!Name" or "'My Sheet'!Name" into {sheet, name}, and gives {name} for text
     * without a sheet. Text whose name part cannot start a name gives {"INVALID_FIRST_CHAR"}.
     */
    public String[] splitSheetName(CalcContext context, String text) {
        // Uses the last '!', so a quoted sheet name that contains '!' stays whole. For example,
        // "'A!B'!X" splits into sheet "'A!B'" and name "X".
        int bang = text.lastIndexOf('!');
        String name = text.substring(bang + 1);
        // An empty name part, as in "Sheet1!", or one starting with a digit is rejected before any
        // sheet handling.
        if (name.isEmpty() || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_' || name.charAt(0) == '\\')) {
            return new String[] {"INVALID_FIRST_CHAR"};
        }
        if (bang < 0) {
            return new String[] {name};
        }
        String sheet = text.substring(0, bang);
        if (sheet.length() > 1 && sheet.startsWith("'") && sheet.endsWith("'")) {
            // Strips the outer quotes and turns doubled quotes back into single ones. For example,
            // "'My ''Q'' Sheet'!Total" gives {"My 'Q' Sheet", "Total"}. The length check keeps a
            // lone "'" from being stripped.
            sheet = sheet.substring(1, sheet.length() - 1).replace("''", "'");
        }
        return new String[] {sheet, name};
    }

    /** The index of the name on that sheet (-1: a book-level name), -1 if there is none. */
    public int findName(String name, int sheetIndex) {
        for (NamedRange n : names) {
            // The sheet must match exactly, so a sheet-level search does not fall back to a
            // book-level name with the same text.
            if (n.getSheet() == sheetIndex && n.getName().equalsIgnoreCase(name)) {
                return n.getIndex();
            }
        }
        return -1;
    }

    /** The index of the book-level name, -1 if there is none. */
    public int findName(String name) {
        return findName(name, -1);
    }

    public NamedRange getName(int index) {
        // An index outside the list throws from List.get.
        return names.get(index);
    }
}
