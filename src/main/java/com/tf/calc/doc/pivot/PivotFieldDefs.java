/*
 * Wraps the ordered list of a pivot table's data fields for access by count and position, keeping
 * the list as given.
 */
package com.tf.calc.doc.pivot;

import java.util.List;

/**
 * The data fields of a pivot table, in order.
 */
public class PivotFieldDefs {

    private final List<PivotField> fields;

    public PivotFieldDefs(List<PivotField> fields) {
        this.fields = fields;
    }

    public int getCount() {
        return fields.size();
    }

    public PivotField getField(int i) {
        return fields.get(i);
    }
}
