package com.veldania.search.core.util;

/**
 * 文本处理工具
 */
public class TxUtil {

	/**
	 * Drops whitespace (including no-break and ideographic spaces), control characters and
	 * format characters such as zero-width spaces, joiners and the byte order mark, so texts that
	 * differ only in those characters give the same result.
	 */
	public static String visibleChars(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		// Walks code points rather than chars, so surrogate pairs are tested and kept as whole
		// characters.
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			i += Character.charCount(cp);
			if (Character.isWhitespace(cp) || Character.isSpaceChar(cp)
					|| Character.isISOControl(cp) || Character.getType(cp) == Character.FORMAT)
				continue;
			sb.appendCodePoint(cp);
		}
		return sb.toString();
	}
}
