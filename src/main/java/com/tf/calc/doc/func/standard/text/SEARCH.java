package com.tf.calc.doc.func.standard.text;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.util.CharArrayUtil;
import com.tf.cvcalc.doc.func.BaseFunction;
import com.tf.cvcalc.doc.func.NumberArgEvaluator;
import com.tf.cvcalc.doc.func.TextArgEvaluator;
import com.tf.cvcalc.doc.func.TextUtil;
import com.tf.cvcalc.doc.CalcContext;

/**
 * implementation for the excel function SEARCH
 */
public class SEARCH extends BaseFunction {

	{
	    defaultArgMode = 1;
	}

	public SEARCH() {
		setFunctionID((byte) 19);
		setCategory((byte) 15);
	}

	private static final int[] paramTypes = new int[] { 1, 1, 1 };

	@Override
	public Object getDefaultArg(final int index) {
		// The start position (index 2) defaults to emptyArg; find text and searched text default
		// to empty text.
		return index == 2 ? emptyArg : "";
	}

	public int[] getParamTypes() {
		return SEARCH.paramTypes;
	}

	public int getRequiredArgCount() {
		return 1;
	}

	public boolean isArgsAllowed() {
		return true;
	}

	protected final Object evaluate(final CalcContext cc, Object[] args,
			final int sheet, final int row, final int col, int rowOffset, int colOffset,
			byte resultClass, boolean arrayFill) {
		try {
			String findText;
			String originalText;

			final TextArgEvaluator tae = getTextEvaluator(cc);
			tae.setPosition(sheet, row, col);
			findText = TextUtil.normalize(tae.getText(args[0]));
			originalText = TextUtil.normalize(tae.getText(args[1]));

			// The start position is 1-based and defaults to the first character.
			int startFrom = 1;

			if (args.length == 3) {
				final NumberArgEvaluator nae = getNumberEvaluator(cc);
				nae.setPosition(sheet, row, col);
				startFrom = toInt((Double) nae.getNumber(args[2]));
			}

			// A start outside 1..length gives error code 2. Empty searched text therefore always
			// errors, even when the find text is empty.
			if (startFrom <= 0 || startFrom > originalText.length()) {
				return new ErrorValue((byte) 2);
			}

			final int dstNum = SEARCH.search(findText, originalText, startFrom);
			// -1 from search means no match, reported as error code 2.
			if (dstNum == -1) {
				return new ErrorValue((byte) 2);
			}

			return new Double(dstNum);
		} catch (final FunctionException fe) {
			return new ErrorValue(fe.getErrorCode());
		} catch (final Throwable e) {
			DebugLog.logError(DebugCategory.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * SEARCH
	 * 
	 * @param findText
	 *            찾을 문자열
	 * @param originalText
	 *            찾는 대상 문자열
	 * @return int 결과 index
	 */
	public static final int search(final String findText,
			final String originalText, final int startFrom) {
		return SEARCH.searchWithResult(null, findText, originalText, startFrom);
	}

	/**
	 * Wildcard match: '?' is any one char, '*' any run, and '~' takes the next char literally.
	 * Returns the 1-based start of the first match at or after startFrom, or -1. A non-null result
	 * is reset; start is 1-based and end is the index just past the match, or the text length when
	 * a trailing '*' ends the pattern.
	 */
	public static final int searchWithResult(final SearchResult result,
			final String findText, final String originalText, final int startFrom) {
		final char[] fa = findText.toCharArray();
		final char[] oa = originalText.toCharArray();
		if (result != null) {
			result.reset();
		}

		int dp = 0; // pointer in find text after skipping '*'
		// Each start position in the text is tried in turn, and the first full pattern match wins.
		for (int i = startFrom - 1; i < oa.length; i++) {

			int j = 0; // pointer in find text
			int k = i; // pointer in original text
			int star = -1; // index of the last '*' in find text, to retry it on a mismatch
			int starK = 0; // text position where the text after that '*' was last tried

			while (j < fa.length && k < oa.length) {

				if (fa[j] == '?') {
					// skip one char
					j++;
					k++;

				} else if (fa[j] == '~') {
					// take escaped char
					try {
						if (fa[j + 1] == oa[k]) {
							j += 2;
							k++;
						} else if (star >= 0 && starK + 1 < oa.length) {
							j = star;
							k = starK + 1;
						} else {
							break;
						}
					} catch (final Exception ex) {
						// A '~' at the end of the pattern makes fa[j + 1] throw; the '~' is then
						// skipped without consuming text.
						j++;
						continue;
					}

				} else if (fa[j] == '*') {
					star = j;
					// skip all following '*'
					j = CharArrayUtil.skip(fa, j + 1, '*');

					// A pattern ending in '*' matches at i whatever text remains.
					if (j == fa.length) {
						// end of pattern, the rest of the text matches
						if (result != null) {
							result.start = i + 1;
							result.end = oa.length;
						}
						return i + 1;
					}

					// After '*': '?' consumes one char. A plain char moves k forward to its next
					// occurrence in either case, and the next loop pass compares it. '~'
					// matches the escaped char. A later mismatch lets the '*' take one more char.
					if (fa[j] == '?') {
						// skip one char
						starK = k;
						j++;
						k++;

					} else if (fa[j] != '~') {
						// advance to the next occurrence of the character
						while (!SEARCH.charsEqualIgnoreCase(oa[k], fa[j])) {
							k++;
							if (k == oa.length) {
								break;
							}
						}
						starK = k;

					} else {
						starK = k;
						try {
							if (fa[j + 1] == oa[k]) {
								j += 2;
								k++;
							} else if (starK + 1 < oa.length) {
								j = star;
								k = starK + 1;
							} else {
								break;
							}
						} catch (final Exception ex) {
							j++;
							continue;
						}
					}

				} else if (SEARCH.charsEqualIgnoreCase(fa[j], oa[k])) {
					j++;
					k++;

				} else if (star >= 0 && starK + 1 < oa.length) {
					j = star;
					k = starK + 1;
				} else {
					break;
				}
			}

			dp = j;
			// Text ran out with only '*' left in the pattern; that still counts as a full match.
			dp = CharArrayUtil.skip(fa, dp, '*');

			// if end of pattern
			if (fa.length == dp) {

				if (result != null) {
					result.start = i + 1;
					// When stars were skipped after the loop, the match runs to the end of the
					// text.
					if (dp != j) {
						result.end = oa.length;
					} else {
						result.end = k;
					}
				}
				return i + 1;
			}
		}

		return -1;
	}

  /**
   * Only ASCII a-z fold to upper case, so 'a' equals 'A' but 'é' does not equal 'É'.
   */
  private static boolean charsEqualIgnoreCase(char a, char b) {
    
    if (a >= 'a' && a <= 'z') {
      a -= 'a' - 'A';
    }
    if (b >= 'a' && b <= 'z') {
      b -= 'a' - 'A';
    }
    if (a == b) {
      return true;
    } else {
      return false;
    }
  }
}
