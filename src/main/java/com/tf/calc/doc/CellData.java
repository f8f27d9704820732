/*
 * Exposes a formula cell's last result as a type code plus one getter per kind. Callers read
 * getResultType first to choose which getter applies.
 */
package com.tf.calc.doc;

/**
 * A formula cell as a sheet holds it: the type and value of its last result. The result type is
 * 1, 17 or 33 for a number, 2 for text, 3 for a logical, 4 for an error.
 */
public interface CellData {

    int getResultType();

    double getResultNumber();

    boolean getResultBoolean();

    String getResultText();
}
