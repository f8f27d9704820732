/*
 * Implements a number-to-text function that rounds to a given number of decimals and can group the
 * integer digits. evaluate reads the number, an optional decimal count (default 2) and an optional
 * flag that turns grouping off, then calls formatFixed. formatFixed rounds with ROUND.round,
 * formats with NumberFormatter, and builds the text with groupDigits and appendDecimals. Those
 * helpers and indexOfDecimalPoint are public and static, and DOLLAR reuses them.
 * indexOfDecimalPoint finds the point in NumberFormatter output by matching the NumberSymbols
 * decimal separator.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.calc.doc.func.basic.math.ROUND;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.format.NumberFormatter;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.util.NumberSymbols;
import com.tf.cvcalc.doc.func.BooleanArgEvaluator;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

public class FIXED extends BaseFunction {

    private static final int[] argTypes = {1, 1, 1};

    /**
     * FIXED
     */
    public FIXED() {
        defaultCount = 1;
        setFunctionId((byte) 94);
        setResultType((byte) 8);
    }

    /**
     * A missing third argument uses defaultValueAlt, and other missing arguments use defaultValue;
     * both come from BaseFunction.
     */
    public Object getDefaultArg(int index) {
        if (index == 2) {
            return defaultValueAlt;
        }
        return defaultValue;
    }

    public int[] getArgTypes() {
        return argTypes;
    }

    public int getMinArgs() {
        return 1;
    }
    
    public boolean isValueOnly(){
        return true;
    }

    protected final Object evaluate(final CalcContext context, final Object args[], 
    		final int sheet, final int row, final int col, 
    		final int rowOffset, final int colOffset, final byte resultClass, final boolean arrayFill) {
        
    	try {
            NumberArgEvaluator evaluator = getNumberEvaluator(context);
            evaluator.setPosition(sheet, row, col);
            double dbNum = evaluator.toNumber(args[0]);
            
            int iNoDec = 2;
            if (args.length >= 2) {
                // The decimal count is read after setPosition and setOption reconfigure the same
                // evaluator; the first argument was already read with the plain position.
                evaluator.setPosition(sheet, row, col, Integer.MIN_VALUE, 514);
                evaluator.setOption(8, (byte) 2);
                iNoDec = firstIntOf(new Double(evaluator.toNumber(args[1])));
            }

            boolean noCommas = false;
            if (args.length == 3) {
                BooleanArgEvaluator evaluator1 = getBooleanEvaluator(context);
                evaluator1.setPosition(sheet, row, col);
                noCommas = evaluator1.toBoolean(args[2]);
            }
            
            return formatFixed(context.getBook().is1904(), dbNum, iNoDec, noCommas);

        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(),e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * 숫자를 decimal place에 맞춘 문자열로 만든다. bNoComma 가 false 이면 3자리마다 구분자를 넣는다.
     */
    private String formatFixed(boolean is1904, double dbNum, int iNoDec, boolean bNoComma) throws FunctionException {

        // Decimal counts above 127 give error code 5.
        if (iNoDec > 127) {
            throw new FunctionException((byte) 5);
        }

        double finalNum;

        // Whole numbers with positive decimals skip rounding. Otherwise a failing ROUND.round
        // yields 0 rather than an error.
        if (iNoDec > 0 && dbNum % 1 == 0) {
            finalNum = dbNum;
        } else {
            try {
                finalNum = ROUND.round(dbNum, iNoDec);
            } catch (FunctionException ex) {
                finalNum = 0;
            }
        }

        // 음수 decimal place는 0 으로 처리
        int sc = iNoDec < 0 ? 0 : iNoDec;

        // decimal place를 지정하여..
        // 지정한 숫자만 남기는 폼을 그린후,
        // format을 해줌
        StringBuffer sbuf = new StringBuffer();

        // format
        char[] val = new NumberFormatter(finalNum, false, 0, sc).toChars();

        // Without grouping, the formatted characters, sign included, are copied as they are and
        // then only padded or trimmed to iNoDec decimals.
        if (bNoComma) {
            sbuf.append(val);
            FIXED.appendDecimals(sbuf, iNoDec);
        } else {
            // The sign is kept out of the grouping and put in front, as DOLLAR does.
            if (finalNum < 0) {
                sbuf.append('-');
                val = new String(val, 1, val.length - 1).toCharArray();
            }
            // 3자리수 마다 콤마 처리
            FIXED.groupDigits(val, sbuf, iNoDec);

            // 소수점 처리.
            FIXED.appendDecimals(sbuf, iNoDec);
        }

        return sbuf.toString();
    }


    /**
     * sbuf의 소수 부분을 iNoDec 자리에 맞춘다. iNoDec 가 0 이하이면 소수 부분을 없앤다.
     * 
     * @param sbuf
     * @param iNoDec
     */
    public final static void appendDecimals(StringBuffer sbuf, int iNoDec) {
        // Copies the buffer into an array so that indexOfDecimalPoint can locate the decimal
        // point.
        char[] ch = new char[sbuf.length()];
        sbuf.getChars(0, sbuf.length(), ch, 0);
        int iDec = FIXED.indexOfDecimalPoint(ch);

        // Worked cases: "12" with 2 becomes "12", the separator and "00"; "12.5" with 3 becomes
        // "12.500"; "12.5" with 0 or less becomes "12". A fraction already longer than iNoDec is
        // left unchanged.
        if (iDec == -1) {
            if (iNoDec > 0) {
                sbuf.append(NumberSymbols.getInstance().getDecimalSeparator());
                for (int i = 0; i < iNoDec; i++)
                    sbuf.append('0');
            }
        } else {
            if (iNoDec > 0) {
                int cSC = sbuf.length() - 1 - iDec; // 현재의 데시멀 길이
                if (cSC < iNoDec) { // 현재의 데시멀 길이가 확장될 데시멀 길이보다 작을 경우
                    int tSC = iNoDec - cSC;
                    for (int i = 0; i < tSC; i++)
                        // decimal place를 만들어주고.
                        sbuf.append('0');
                }
            } else {
                sbuf.setLength(iDec);
            }
        }
    }

    /**
     * 정수 부분에 3자리마다 grouping separator를 넣어 sbuf에 붙인다.
     * 
     * @param chars
     * @param sbuf
     * @param iNoDec
     */
    public final static void groupDigits(char[] chars, StringBuffer sbuf, int iNoDec) {
        // Only the characters before the decimal point are grouped; everything from the point on
        // is copied unchanged at the end.
        int iDec = FIXED.indexOfDecimalPoint(chars);
        int idx = iDec;
        if (iDec == -1)
            idx = chars.length - 1;
        else
            idx = iDec - 1;
        // Separators needed for n integer digits are n / 3, minus one when n is a multiple of 3,
        // so 7 digits need 2 and 6 digits need 1.
        int cCommas = (idx + 1) / 3;
        if ((idx + 1) % 3 == 0)
            cCommas--;

        char[] newA = new char[idx + 1 + cCommas];
        int idx2 = 0;
        // Walks the digits from last to first and adds a separator after every third digit unless
        // it is the leading one; newA is then appended in reverse. With a comma separator,
        // 1234567.89 becomes 1,234,567.89.
        for (int i = idx, j = 1; i >= 0; i--, j++) {
            newA[idx2] = chars[i];
            if (j % 3 == 0 && i > 0) {
                newA[++idx2] = NumberSymbols.getInstance().getGroupingSeparator();
            }
            idx2++;
        }

        for (int i = newA.length - 1; i >= 0; i--) {
            sbuf.append(newA[i]);
        }
        // get after decimal
        if (iDec > -1) {
            for (int i = iDec; i < chars.length; i++) {
                sbuf.append(chars[i]);
            }
        }
    }

    /**
     * Returns the index of the first NumberSymbols decimal separator in chars, or -1 when there is
     * none.
     */
    public final static int indexOfDecimalPoint(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == NumberSymbols.getInstance().getDecimalSeparator()) {
                return i;
            }
        }
        return -1;
    }
}
