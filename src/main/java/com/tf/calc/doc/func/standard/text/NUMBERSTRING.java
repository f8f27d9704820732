/*
 * Spells a non-negative whole number as text using the character tables below. evaluate rejects
 * locales other than Korea, Japan and China, reads the number and a type from 1 to 3, and splits
 * the number into decimal digits on a stack so that they come off most significant first. Types 1
 * and 2 pick row 0 or row 1 of the tables. They write digits with place units inside each group of
 * four digits, plus a larger unit at the end of each group. Type 3 writes one digit character per
 * digit from row 0, with no units.
 */
package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.util.LocaleUtil;
import com.tf.cvcalc.doc.formula.StringValueResolver;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.CalcContext;

import java.util.Locale;
import java.util.Stack;

/**
 * EXCEL에는 없는 확장 함수이다. 숫자를 한글 또는 한자로 읽은 문자열로 바꾼다.
 * 한국어, 일본어, 중국어 locale에서만 사용할 수 있다.
 */
public class NUMBERSTRING extends BaseFunction {

    private static final int[] argTypes = {1, 1};

    /**
     * NUMBERSTRING
     */
    public NUMBERSTRING() {
        setFunctionId((byte) 104);
        setResultType((byte) 34);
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

    /**
     * The list of digits on various languages.
     */
    final static char[][] digitChars = {
            // For Korean
            { '\uc601', '\uc77c', '\uc774', '\uc0bc', '\uc0ac', '\uc624', '\uc721', '\uce60', '\ud314', '\uad6c' },
            // For Chinese
            { '\uf9b2', '\u58f9', '\u8cb3', '\uf96b', '\u56db', '\u4e94', '\uf9d1', '\u4e03', '\u516b', '\u4e5d' } };

    /**
     * The list of unit prefixes on various languages.
     */
    final static char[][] unitChars = { { '\uc77c', '\uc2ed', '\ubc31', '\ucc9c' },
            { '\u58f9', '\uf973', '\u767e', '\u9621' } };

    /**
     * Indexed by the group of four digits counted from the right. Index 0 is never written,
     * because a big unit is only added while bigRound is above 0.
     */
    final static char[][] bigUnitChars = { { '\uc77c', '\ub9cc', '\uc5b5', '\uc870', '\uacbd' },
            { '\u58f9', '\u842c', '\u5104', '\u5146', '\u4eac' } };

    /**
     * NUMBERSTRING.
     */
    protected Object evaluate(final CalcContext context, final Object[] args, final int sheet,
            final int row, final int col, final int rowOffset, final int colOffset,
            final byte resultClass, final boolean arrayFill) {

        // The locale comes from the context's locale code, not from LocaleManager; any other
        // locale yields error code 4 before the arguments are read.
        Locale locale = LocaleUtil.localeOf(context.getLocaleCode());

        if (!locale.equals(Locale.KOREA) && !locale.equals(Locale.JAPAN) && !locale.equals(Locale.CHINA)) {
            return new ErrorValue((byte) 4);
        }

        try {
            // A blank second argument is checked first, so it gives error code 5 even when the
            // first argument is also blank.
            if (args[1] instanceof BlankValue) {
                return new ErrorValue((byte) 5); // Second argument should be filled.
            } else if (args[0] instanceof BlankValue) {
                return "";
            }

            Object arg0 = args[0];
            Object arg1 = args[1];

            boolean is1904 = context.getBook().is1904();
            long num = firstLongOf(Double.valueOf(StringValueResolver.resolve(context, is1904, false, arg0)));
            // Zero gives the empty string, not a zero digit.
            if (num < 0) { // 음수일 경우
                return new ErrorValue((byte) 5); // First argument should not be negative.
            } else if (num == 0) {
                return "";
            }

            long type = firstLongOf(Double.valueOf(StringValueResolver.resolve(context, is1904, false, arg1)));
            if (type <= 0 || type >= 4) {
                return new ErrorValue((byte) 5); // Second argument should has value from 1 to 3.
            }

            Stack<Byte> stack = new Stack<Byte>();
            long val = num;
            // Digits are pushed least significant first: 305 pushes 5, 0, 3, so popping gives 3,
            // 0, 5.
            while (val > 0) {
                stack.push((byte) (val % 10));
                val /= 10;
            }

            StringBuilder sb = new StringBuilder();

            if (type == 1 || type == 2) {
                byte lang = (byte) (type - 1);

                boolean emit = false;
                // bigRound is the index of the group of four that holds the leading digit, and
                // round is that digit's place inside the group (0 for ones, 3 for thousands). A
                // length divisible by 4 starts at place 3 of the previous group. For 12345, size 5
                // gives bigRound 1 and round 0.
                byte bigRound = (byte) (stack.size() / 4);
                byte round = (byte) (stack.size() % 4 - 1);
                if (round < 0) {
                    round = 3;
                    bigRound--;
                }

                if (bigRound < 0) {
                    return new ErrorValue((byte) 5);
                }

                byte digit;
                while (!stack.isEmpty()) {
                    digit = stack.pop();
                    // Zero digits write nothing and do not set emit.
                    if (digit == 0) {
                        ; // Nothing to do
                    } else {
                        // '일십' 은 '십'으로, '일백' 은 '백'으로, '일천' 은 '천'으로 스트링을 만들지만,
                        // '일만'이나 '일억'은 그대로 '일만', '일억'으로 되기 때문.
                        if (digit != 1 || round == 0) {
                            sb.append(digitChars[lang][digit]);
                            emit = true;
                        }

                        if (round != 0) {
                            sb.append(unitChars[lang][round]);
                            emit = true;
                        }
                    }

                    // At each group's ones place, the big unit is written only if some nonzero
                    // digit of that group set emit. For 12345 the output is digit 1 and big unit
                    // 1, then digit 2 with unit 3, digit 3 with unit 2, digit 4 with unit 1, and
                    // digit 5 alone. For 100000000 it is digit 1 and big unit 2 only, since the
                    // all-zero middle group writes nothing.
                    if (round == 0) {
                        if (emit && bigRound > 0) {
                            sb.append(bigUnitChars[lang][bigRound]);
                            emit = false;
                        }

                        round = 3;
                        bigRound--;
                    } else {
                        round--;
                    }
                }

                return sb.toString();
            } else if (type == 3) {
                byte digit;
                while (!stack.isEmpty()) {
                    digit = stack.pop();
                    // Type 3 always uses row 0 and keeps zeros, so 305 becomes three digit
                    // characters with index 0 in the middle.
                    sb.append(digitChars[0][digit]);
                }
                return sb.toString();
            } else {
                return new ErrorValue((byte) 5);
            }
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
}
