/*
 * Pairs a field's caption with its list of items, both fixed at construction.
 */
package com.tf.calc.doc.pivot;

import java.util.List;

/**
 * A field of a pivot table: its caption and its items. For a data field the caption is the
 * summary's, such as "Sum of Sales".
 */
public class PivotField {

    private final String name;
    /**
     * Kept as given, not copied; a PivotRowItem index is a position in this list.
     */
    private final List<PivotItem> items;

    public PivotField(String name, List<PivotItem> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    /** The items; an item's index in this list is the index PivotRowItem gives. */
    public List<PivotItem> getItems() {
        return items;
    }
}
