/*
 * Holds shared constant values of the pivot table model; the class cannot be instantiated.
 */
package com.tf.calc.doc.pivot;

/**
 * Constants of the pivot table model.
 */
public final class PivotConstants {

    /** The caption of the item that stands for blank source cells. */
    public static final String BLANK_ITEM_NAME = "(blank)";

    private PivotConstants() {
    }
}
