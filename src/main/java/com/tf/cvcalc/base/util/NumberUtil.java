package com.tf.cvcalc.base.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Number helpers.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /** The number at the 15 significant digits a spreadsheet keeps, so 0.1+0.2 gives 0.3. */
    public static double round(double v) {
        return new BigDecimal(v).round(new MathContext(15)).doubleValue();
    }
}
