/*
 * Part of the stand-in for the search engine server (see StandInServer): a text expression
 * matched by substring.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Words joined by space or + (and), | (or), - (and not), parentheses, a*b (a, later b) and
 * {a,b} (either).
 */
public class Expr {
	char op;
	String word;
	List<Expr> subs = new ArrayList<Expr>();
	List<Boolean> negs = new ArrayList<Boolean>();

	private String s;
	private int p;

	public static Expr parse(String s) {
		Expr e = new Expr();
		e.s = s;
		return e.or(')');
	}

	private void skip() {
		while (p < s.length() && s.charAt(p) == ' ')
			p++;
	}

	private boolean more(char end) {
		skip();
		return p < s.length() && s.charAt(p) != end && s.charAt(p) != ',';
	}

	private Expr node(char op) {
		Expr e = new Expr();
		e.op = op;
		return e;
	}

	private Expr or(char end) {
		Expr e = node('|');
		e.subs.add(and(end));
		while (more(end) && s.charAt(p) == '|') {
			p++;
			e.subs.add(and(end));
		}
		return e.subs.size() == 1 ? e.subs.get(0) : e;
	}

	private Expr and(char end) {
		Expr e = node('+');
		e.subs.add(seq(end));
		e.negs.add(false);
		while (more(end) && s.charAt(p) != '|') {
			char c = s.charAt(p);
			if (c == '+' || c == '-')
				p++;
			e.subs.add(seq(end));
			e.negs.add(c == '-');
		}
		return e.subs.size() == 1 ? e.subs.get(0) : e;
	}

	private Expr seq(char end) {
		Expr e = node('*');
		e.subs.add(unit(end));
		while (more(end) && s.charAt(p) == '*') {
			p++;
			e.subs.add(unit(end));
		}
		return e.subs.size() == 1 ? e.subs.get(0) : e;
	}

	private Expr unit(char end) {
		skip();
		if (p < s.length() && (s.charAt(p) == '(' || s.charAt(p) == '{')) {
			boolean brace = s.charAt(p++) == '{';
			Expr e = brace ? node('|') : or(')');
			while (brace) {
				e.subs.add(or('}'));
				if (p >= s.length() || s.charAt(p++) != ',')
					break;
			}
			if (!brace && p < s.length())
				p++;
			return brace && e.subs.size() == 1 ? e.subs.get(0) : e;
		}
		int b = p;
		while (p < s.length() && "+|-*(){}, ".indexOf(s.charAt(p)) < 0)
			p++;
		if (p == b && p < s.length())
			p++;
		Expr e = node('w');
		e.word = s.substring(b, p == b + 1 && "+|-*(){}, ".indexOf(s.charAt(b)) >= 0 ? b : p).toLowerCase();
		return e;
	}

	public boolean eval(String text) {
		return text != null && at(text.toLowerCase(), 0) >= 0;
	}

	/**
	 * Where the match ends when it starts looking at from, or -1.
	 */
	private int at(String t, int from) {
		switch (op) {
		case 'w': {
			int i = t.indexOf(word, from);
			return i < 0 ? -1 : i + word.length();
		}
		case '|': {
			int best = -1;
			for (Expr e : subs) {
				int r = e.at(t, from);
				if (r >= 0 && (best < 0 || r < best))
					best = r;
			}
			return best;
		}
		case '*':
			for (Expr e : subs) {
				from = e.at(t, from);
				if (from < 0)
					return -1;
			}
			return from;
		default:
			int end = from;
			for (int i = 0; i < subs.size(); i++) {
				int r = subs.get(i).at(t, 0);
				if ((r >= 0) == negs.get(i))
					return -1;
				end = Math.max(end, r);
			}
			return end;
		}
	}

	/**
	 * Adds the words that a match holds (not those after -).
	 */
	public void words(List<String> l) {
		if (op == 'w') {
			if (word.length() > 0)
				l.add(word);
			return;
		}
		for (int i = 0; i < subs.size(); i++) {
			if (negs.isEmpty() || !negs.get(i))
				subs.get(i).words(l);
		}
	}
}
