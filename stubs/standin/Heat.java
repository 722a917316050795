/*
 * Part of the stand-in for the search engine server (see StandInServer): the heat function.
 */
package standin;

import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;

/**
 * Evaluates + - * / and parentheses over numbers and the numeric fields of an article, named as
 * in the DB definition; a name that is no field counts 0.
 */
public class Heat {
	private String s;
	private int p;
	private Article a;
	private FieldInfos infos;

	public static double eval(String func, Article a, FieldInfos infos) {
		if (func == null)
			return 0;
		Heat h = new Heat();
		h.s = func;
		h.a = a;
		h.infos = infos;
		return h.sum();
	}

	private char peek() {
		while (p < s.length() && s.charAt(p) == ' ')
			p++;
		return p < s.length() ? s.charAt(p) : 0;
	}

	private double sum() {
		double v = product();
		for (char c = peek(); c == '+' || c == '-'; c = peek()) {
			p++;
			v = c == '+' ? v + product() : v - product();
		}
		return v;
	}

	private double product() {
		double v = unit();
		for (char c = peek(); c == '*' || c == '/'; c = peek()) {
			p++;
			double w = unit();
			v = c == '*' ? v * w : (w == 0 ? 0 : v / w);
		}
		return v;
	}

	private double unit() {
		char c = peek();
		if (c == '(') {
			p++;
			double v = sum();
			if (peek() == ')')
				p++;
			return v;
		}
		if (c == '-') {
			p++;
			return -unit();
		}
		int b = p;
		while (p < s.length() && (Character.isLetterOrDigit(s.charAt(p)) || s.charAt(p) == '.' || s.charAt(p) == '_'))
			p++;
		String t = s.substring(b, p);
		if (t.isEmpty()) {
			p++;
			return 0;
		}
		if (Character.isDigit(t.charAt(0)))
			return Double.parseDouble(t);
		FieldInfo fi = infos.find(t);
		return fi == null || fi.isStringField() ? 0 : Query.number(a, fi);
	}
}
