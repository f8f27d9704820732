/*
 * Tests text against a wildcard pattern in two steps: the pattern is first split into literal and
 * wildcard slots, then a greedy scan runs that backtracks only to the latest star.
 */
package com.tf.cvcalc.doc.util;

/**
 * Matches text against a spreadsheet wildcard pattern: '*' stands for any run of characters,
 * '?' for any one character, and '~' makes the character after it literal ("~*", "~?", "~~").
 */
public final class WildcardMatcher {

    private WildcardMatcher() {
    }

    /**
     * True if the text matches the pattern: the whole text, or with wholeText false a beginning of
     * it, as the text criteria of the database functions match ("Dav" finds "David").
     */
    public static boolean matches(String text, String pattern, boolean wholeText) {
        // The pattern as literal characters and wildcards: kind 0 literal, 1 '?', 2 '*'.
        char[] chars = new char[pattern.length() + 1];
        // The arrays have one slot more than the pattern, for the star added when wholeText is
        // false. Each escape leaves n one below the pattern length.
        int[] kinds = new int[pattern.length() + 1];
        int n = 0;
        for (int i = 0; i < pattern.length(); i++, n++) {
            char c = pattern.charAt(i);
            // A '~' as the last character has nothing to escape and stays a literal '~'. An
            // escaped character keeps kind 0 from the array's default.
            if (c == '~' && i + 1 < pattern.length()) {
                chars[n] = pattern.charAt(++i);
            } else {
                chars[n] = c;
                kinds[n] = c == '?' ? 1 : c == '*' ? 2 : 0;
            }
        }
        // A trailing star turns the test into a prefix match: "Dav" becomes "Dav*", which matches
        // "David".
        if (!wholeText) {
            kinds[n++] = 2;
        }
        // Greedy match that goes back to the last '*' on a mismatch.
        int t = 0, p = 0, starP = -1, starT = 0;
        while (t < text.length()) {
            // Characters are compared exactly, so case matters here.
            if (p < n && kinds[p] != 2 && (kinds[p] == 1 || chars[p] == text.charAt(t))) {
                t++;
                p++;
            } else if (p < n && kinds[p] == 2) {
                starP = p++;
                starT = t;
            } else if (starP >= 0) {
                // On a mismatch the last star takes one more character and the rest of the pattern
                // is tried again from there.
                p = starP + 1;
                t = ++starT;
            } else {
                return false;
            }
        }
        // Stars left at the end of the pattern match nothing, so "ab" matches "ab*".
        while (p < n && kinds[p] == 2) {
            p++;
        }
        return p == n;
    }
}
