/*
 * Implements a currency-formatting text function that rounds the first argument and renders it as
 * a grouped number with a currency symbol. evaluate reads the number and an optional decimal
 * count, takes the locale from LocaleManager, and calls formatDollar. formatDollar rounds with
 * ROUND.round, formats the digits with NumberFormatter, and builds the text with FIXED.groupDigits
 * and FIXED.appendDecimals. The useLocaleFormat flag, set through setUseLocaleFormat and false by
 * default, chooses between a fixed "$" form and a form built from CurrencyFormat's symbol and its
 * position.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.calc.doc.func.basic.math.ROUND;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.LocaleManager;
import com.tf.cvcalc.base.format.CurrencyFormat;
import com.tf.cvcalc.base.format.NumberFormatter;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.CalcContext;

import java.util.Locale;

public class DOLLAR extends BaseFunction {

    private static final int[] argTypes = {1, 1};

    /**
     * DOLLAR
     */
    public DOLLAR() {
        setFunctionId((byte) 6);
        setResultType((byte) 1);
    }

    public int[] getArgTypes() {
        return argTypes;
    }

    public int getMinArgs() {
        return 1;
    }

    public boolean isValueOnly() {
        return true;
    }

    protected final Object evaluate(final CalcContext context, final Object args[],
            final int sheet, final int row, final int col, final int rowOffset,
            final int colOffset, final byte resultClass, final boolean arrayFill) {

        try {
            NumberArgEvaluator evaluator = getNumberEvaluator(context);
            evaluator.setPosition(sheet, row, col);
            double dbNum = evaluator.toNumber(args[0]);

            Locale loc = LocaleManager.getLocale();

            // symbol 과 decimal place를 추가해서 format
            // 아규먼트가 1개만 있을 경우, locale format이면 ko, ja, zh 은 decimal place가 0,
            // 그 외는 2 이다.
            int decimalPlaces = 0;
            // A second argument sets the decimal places from its first integer. Without it, locale
            // format under the language codes "ko", "ja" or "zh" gives 0 places, and every other
            // case gives 2.
            if (args.length == 2) {
                decimalPlaces = firstIntOf(new Double(evaluator.toNumber(args[1])));
            } else {
                if (useLocaleFormat
                        && (loc.getLanguage().equals("ko") || loc.getLanguage().equals("ja") || loc.getLanguage()
                                .equals("zh"))) {
                    decimalPlaces = 0;
                } else {
                    decimalPlaces = 2;
                }
            }

            return formatDollar(dbNum, decimalPlaces, loc);

        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Read by both evaluate and formatDollar on every call; while it is false the result always
     * uses "$", with parentheses for negatives.
     */
    boolean useLocaleFormat;

    /**
     * 숫자를 decimal place에 맞춘 통화 형식 문자열로 만든다.
     */
    private String formatDollar(double dbNum, int iNoDec, Locale loc) throws FunctionException {
        try {
            // Decimal counts above 127 are rejected with error code 2; negative counts pass
            // through and only the formatter scale is clamped to 0.
            if (iNoDec > 127) {
                throw new FunctionException((byte) 2);
            }

            double finalNum;
            try {
                // A whole number with positive decimals is used unchanged. Anything else goes
                // through ROUND.round, and a rounding failure makes the value 0 instead of an
                // error.
                finalNum = (iNoDec > 0 && dbNum % 1 == 0) ? dbNum : ROUND.round(dbNum, iNoDec);
            } catch (FunctionException ex) {
                finalNum = 0;
            }

            // 음수 decimal place는 0 으로 처리
            int sc = iNoDec < 0 ? 0 : iNoDec;

            // decimal place를 지정하여..
            // 지정한 숫자만 남기는 폼을 그린 후,
            // format을 해 줌
            StringBuffer sbuf = new StringBuffer();

            // format
            char[] val = new NumberFormatter(finalNum, false, 0, sc).toChars();

            // 부호 문자 제거
            if (finalNum < 0) {
                // The first character of a negative value's formatted output is dropped, so the
                // sign is shown only by the minus sign or parentheses chosen below.
                char[] actuallyVal = new char[val.length - 1];
                System.arraycopy(val, 1, actuallyVal, 0, actuallyVal.length);
                val = actuallyVal;
            }

            // locale format을 쓰지 않으면 $ 기호로 표시
            if (!useLocaleFormat) {
                // Example with two decimals: if the sign-free formatted digits are 1234.5 and the
                // separators are comma and period, -1234.5 becomes ($1,234.50).
                FIXED.groupDigits(val, sbuf, iNoDec);
                FIXED.appendDecimals(sbuf, iNoDec);

                String rvalue = "$" + sbuf.toString();
                if (finalNum < 0)
                    rvalue = "(" + rvalue + ")";

                return rvalue;
            } else {
                // Locale format
                CurrencyFormat currency = new CurrencyFormat();
                String symbol = currency.getSymbol();
                String result = null;

                // With the symbol in front, negatives depend on the locale: zh_CN puts the minus
                // after the symbol, ko and ja put it before the symbol, and every other locale
                // wraps symbol and number in parentheses.
                if (currency.isSymbolPrefix()) {
                    FIXED.groupDigits(val, sbuf, iNoDec);
                    FIXED.appendDecimals(sbuf, iNoDec);

                    if (finalNum < 0)
                        // 음수 표시는 locale에 따라 다르다.
                        if (loc.getLanguage().equals("zh") && loc.getCountry().equals("CN")) {
                            result = symbol + "-" + sbuf.toString();
                        } else if (loc.getLanguage().equals("ko") || loc.getLanguage().equals("ja")) {
                            result = "-" + symbol + sbuf.toString();
                        } else {
                            result = "(" + symbol + sbuf.toString() + ")";
                        }
                    else
                        result = symbol + sbuf.toString();
                } else {
                    // suffix 표시
                    FIXED.groupDigits(val, sbuf, iNoDec);
                    FIXED.appendDecimals(sbuf, iNoDec);

                    // With the symbol after the number, negatives are always wrapped in
                    // parentheses with the symbol inside them.
                    if (finalNum < 0) {
                        result = "(" + sbuf.toString() + symbol + ")";
                    } else {
                        result = sbuf.toString() + symbol;
                    }
                }

                return result;
            }
        } catch (FunctionException e) {
            // throw the original FunctionException
            throw e;
        }
    }
    
    /**
     * Affects every later evaluation by this instance, including the default decimal count chosen
     * when only one argument is given.
     */
    public void setUseLocaleFormat(boolean value) {
        useLocaleFormat = value;
    }
}
