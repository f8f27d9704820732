/*
 * Holds the start and end of a text match in two public fields, which reset clears to 0.
 */
package com.tf.calc.doc.func.standard.text;

/**
 * The span of a match SEARCH found: start is 1-based, end the index just past the match.
 */
public class SearchResult {

    public int start;
    public int end;

    /** Clears the span. */
    public void reset() {
        start = 0;
        end = 0;
    }
}
