/*
 * Highlights the words of a search expression, or of a word list, in a text, and cuts the result
 * to a window of at most len characters. The key is lower-cased and parsed by recursive descent
 * over the shared cursor fields into SearchKey objects. mark then has each key locate its spans in
 * the lower-cased text, picks the window and wraps each chosen span in the given marks.
 */
package com.veldania.search.core.query.highlight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.veldania.search.core.query.XWord;

/**
 * 关键词高亮
 */
public class HighLight {
	private static final int LEAD = 10;

	/**
	 * Parser state shared by the parse methods: the lower-cased key, the cursor into it, and
	 * whether the innermost open bracket is a brace, so that ',' separates alternatives. highLight
	 * resets it on each call, so calls on one instance must not overlap.
	 */
	private String expr;
	private int pos;
	private boolean inBrace;

	/**
	 * Marks the words of a text expression (see TxtExprVerify) in the text, leaving out the words
	 * after '-'. "a*b" marks the shortest span from an a to a following b, and "{a,b}" marks
	 * either word. Latin letters match case-insensitively.
	 * 
	 * @param len
	 *            结果包含的原文字符数(不含标记);
	 *            原文较长时从第一个关键词之前不远处截取
	 */
	public String highLight(String text, String key, String startMark, String endMark, int len) {
		if (text == null)
			return null;
		List<SearchKey> keys = new ArrayList<SearchKey>();
		if (key != null) {
			expr = lowerCase(key);
			pos = 0;
			inBrace = false;
			while (pos < expr.length()) {
				parseOr(keys);
				// parseOr stops short of the end only at a ')' or '}' with no opening partner.
				// Skipping that one character lets parsing go on and keeps the loop from spinning.
				if (pos < expr.length())
					pos++;
			}
		}
		return mark(text, keys, startMark, endMark, len);
	}

	/**
	 * Like highLight, with each word of the list as a key; words without a letter or digit are
	 * left out.
	 */
	public String highLight4searchOp(String text, List<XWord> ws, String startMark,
			String endMark, int len) {
		if (text == null)
			return null;
		List<SearchKey> keys = new ArrayList<SearchKey>();
		Set<String> seen = new HashSet<String>();
		for (XWord w : ws) {
			String word = w.getWord();
			if (word == null || !hasLetterOrDigit(word))
				continue;
			word = lowerCase(word);
			// Each distinct lower-cased word becomes one key, so a word repeated in the list is
			// located only once.
			if (seen.add(word))
				keys.add(new SearchKey(new String[][] { { word } }));
		}
		return mark(text, keys, startMark, endMark, len);
	}

	private String mark(String text, List<SearchKey> keys, String startMark, String endMark,
			int len) {
		// Lowering char by char keeps the length equal to the text's, so offsets found in lower
		// index text directly. String.toLowerCase can change the length for some characters.
		String lower = lowerCase(text);
		List<int[]> spans = new ArrayList<int[]>();
		for (SearchKey key : keys) {
			key.locate(lower);
			spans.addAll(key.getSpans());
		}
		int from = 0;
		int to = text.length();
		// The window starts at most min(LEAD, len/4) characters before the first position of the
		// first key in SearchKeyComparator order, and is pulled back so it does not pass the end.
		// It starts at 0 when that key found nothing. For example, a 32-character text with the
		// key at 20 and len 10 gives from = max(0, min(18, 22)) = 18 and to = 28.
		if (to > len) {
			len = Math.max(len, 0);
			Collections.sort(keys, new SearchKeyComparator<SearchKey>());
			if (!keys.isEmpty() && keys.get(0).getFirstPos() != Integer.MAX_VALUE) {
				int first = keys.get(0).getFirstPos();
				from = Math.max(0, Math.min(first - Math.min(LEAD, len / 4), to - len));
			}
			to = from + len;
		}
		Collections.sort(spans, SearchKey.SPAN_ORDER);
		StringBuilder sb = new StringBuilder();
		int cur = from;
		for (int[] span : spans) {
			int start = Math.max(span[0], from);
			int end = Math.min(span[1], to);
			// Spans come by start, the longest first, and cur is the end of the last span marked.
			// A span overlapping a marked one is skipped whole, and one cut to nothing by the
			// window is dropped.
			if (start < cur || start >= end)
				continue;
			sb.append(text, cur, start).append(startMark).append(text, start, end).append(endMark);
			cur = end;
		}
		sb.append(text, cur, to);
		return sb.toString();
	}

	/**
	 * The parse methods return the words of what they read and add its keys to the list; a
	 * sequence joined by '*' becomes one key made of the words of its parts. They skip what does
	 * not fit the grammar instead of failing.
	 */
	private List<String> parseOr(List<SearchKey> keys) {
		List<String> words = parseAnd(keys);
		while (pos < expr.length() && (expr.charAt(pos) == '|' || isComma(expr.charAt(pos)))) {
			pos++;
			words.addAll(parseAnd(keys));
		}
		return words;
	}

	private List<String> parseAnd(List<SearchKey> keys) {
		List<String> words = new ArrayList<String>();
		while (skipSpaces()) {
			char c = expr.charAt(pos);
			if (c == ')' || c == '}' || c == '|' || isComma(c))
				break;
			if (c == '+' || c == '-' || c == '*')
				pos++;
			else
				words.addAll(parseNot(keys));
		}
		return words;
	}

	private List<String> parseNot(List<SearchKey> keys) {
		List<String> words = parseSeq(keys);
		while (skipSpaces() && expr.charAt(pos) == '-') {
			pos++;
			// Words after '-' are parsed only to move past them. Their keys go to a throwaway list
			// and their words are not returned, so they are never marked.
			parseSeq(new ArrayList<SearchKey>());
		}
		return words;
	}

	private List<String> parseSeq(List<SearchKey> keys) {
		List<SearchKey> own = new ArrayList<SearchKey>();
		List<List<String>> parts = new ArrayList<List<String>>();
		parts.add(parsePrim(own));
		while (skipSpaces() && expr.charAt(pos) == '*') {
			pos++;
			parts.add(parsePrim(new ArrayList<SearchKey>()));
		}
		// A lone part keeps its own keys. Otherwise every non-empty part becomes one set of
		// alternatives of a single key, and the first part's own keys are dropped. So "a*(b|c)"
		// yields one key with parts {a} and {b,c}, and no key for a alone.
		if (parts.size() == 1) {
			keys.addAll(own);
			return parts.get(0);
		}
		List<String> words = new ArrayList<String>();
		List<String[]> alts = new ArrayList<String[]>();
		for (List<String> part : parts) {
			if (part.isEmpty())
				continue;
			words.addAll(part);
			alts.add(part.toArray(new String[part.size()]));
		}
		if (!alts.isEmpty())
			keys.add(new SearchKey(alts.toArray(new String[alts.size()][])));
		return words;
	}

	private List<String> parsePrim(List<SearchKey> keys) {
		List<String> words = new ArrayList<String>();
		if (!skipSpaces())
			return words;
		char c = expr.charAt(pos);
		if (c == '(' || c == '{') {
			pos++;
			// The flag follows the innermost bracket: a '(' inside braces turns comma separation
			// off until its ')', and the outer value is restored afterwards.
			boolean outer = inBrace;
			inBrace = c == '{';
			words = parseOr(keys);
			inBrace = outer;
			if (pos < expr.length() && expr.charAt(pos) == (c == '(' ? ')' : '}'))
				pos++;
			return words;
		}
		int start = pos;
		while (pos < expr.length() && !isOperator(expr.charAt(pos)))
			pos++;
		if (pos > start) {
			String word = expr.substring(start, pos);
			keys.add(new SearchKey(new String[][] { { word } }));
			words.add(word);
		}
		return words;
	}

	private boolean skipSpaces() {
		while (pos < expr.length() && isSpace(expr.charAt(pos)))
			pos++;
		return pos < expr.length();
	}

	private boolean isComma(char c) {
		return c == ',' && inBrace;
	}

	private boolean isOperator(char c) {
		return isSpace(c) || "+|-*(){}".indexOf(c) >= 0 || isComma(c);
	}

	private static boolean isSpace(char c) {
		// isSpaceChar also accepts no-break spaces, which isWhitespace rejects.
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}

	private static boolean hasLetterOrDigit(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.isLetterOrDigit(s.charAt(i)))
				return true;
		}
		return false;
	}

	private static String lowerCase(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
			cs[i] = Character.toLowerCase(cs[i]);
		return new String(cs);
	}
}
