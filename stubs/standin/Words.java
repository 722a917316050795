/*
 * Part of the stand-in for the search engine server (see StandInServer): the word rule its
 * answers share.
 */
package standin;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.veldania.search.core.util.TxUtil;

/**
 * Words are runs of letters or digits, lower-cased; CJK text is split into two-character words.
 */
public class Words {
	static boolean isCjk(char c) {
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	public static List<String> split(String text) {
		List<String> l = new ArrayList<String>();
		if (text == null)
			return l;
		int i = 0, n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			int j = i + 1;
			if (isCjk(c)) {
				while (j < n && j < i + 2 && isCjk(text.charAt(j)))
					j++;
			} else if (Character.isLetterOrDigit(c)) {
				while (j < n && Character.isLetterOrDigit(text.charAt(j)) && !isCjk(text.charAt(j)))
					j++;
			} else {
				i++;
				continue;
			}
			l.add(text.substring(i, j).toLowerCase());
			i = j;
		}
		return l;
	}

	/**
	 * Word counts in the order the words first occur.
	 */
	public static Map<String, Integer> count(String text) {
		Map<String, Integer> m = new LinkedHashMap<String, Integer>();
		for (String w : split(text)) {
			Integer c = m.get(w);
			m.put(w, c == null ? 1 : c + 1);
		}
		return m;
	}

	/**
	 * The n most frequent words of a text, most frequent first.
	 */
	public static List<String> top(String text, int n) {
		List<Map.Entry<String, Integer>> es = new ArrayList<Map.Entry<String, Integer>>(count(text).entrySet());
		es.sort((a, b) -> b.getValue() - a.getValue());
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < es.size() && i < n; i++)
			l.add(es.get(i).getKey());
		return l;
	}

	/**
	 * How often needle occurs in text, Latin letters compared without case.
	 */
	public static int occurrences(String text, String needle) {
		if (text == null || needle.length() == 0)
			return 0;
		String t = text.toLowerCase(), k = needle.toLowerCase();
		int c = 0;
		for (int p = t.indexOf(k); p >= 0; p = t.indexOf(k, p + k.length()))
			c++;
		return c;
	}

	public static byte[] digest(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(TxUtil.visibleChars(text).getBytes("UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
