/*
 * Gathers CellAreas in the order given and reports the span of sheets their PivotReferences stand
 * on; plain CellAreas count as the calling sheet and are skipped.
 */
package com.tf.cvcalc.doc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A reference made of several areas.
 */
public class MultiArea {

    private final List<CellArea> areas = new ArrayList<CellArea>();

    public MultiArea(CellArea... areas) {
        // The areas are copied into this list, so later changes to the caller's array do not reach
        // it.
        this.areas.addAll(Arrays.asList(areas));
    }

    public int getAreaCount() {
        return areas.size();
    }

    public CellArea getArea(int i) {
        return areas.get(i);
    }

    public int size() { return getAreaCount(); }
    public CellArea get(int i) { return getArea(i); }

    /**
     * The first sheet the areas stand on, as the index their PivotReferences name; -1 if all
     * stand on the calling sheet.
     */
    public int getStart() {
        int start = -1;
        for (CellArea a : areas) {
            // Takes the smallest first sheet: areas on sheets 3..4 and 1..1 give 1.
            if (a instanceof PivotReference && (start < 0 || ((PivotReference) a).getSheetIndex() < start)) {
                start = ((PivotReference) a).getSheetIndex();
            }
        }
        return start;
    }

    /** The last sheet the areas stand on, as getStart counts them. */
    public int getEnd() {
        int end = -1;
        for (CellArea a : areas) {
            if (a instanceof PivotReference) {
                // Takes the largest last sheet: the same areas give 4; with no PivotReference the
                // result stays -1.
                end = Math.max(end, ((PivotReference) a).getEndSheetIndex());
            }
        }
        return end;
    }
}
