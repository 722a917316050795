/*
 * Checks a full-text expression in one left-to-right pass and keeps the first error together with
 * the character range it covers. A stack holds the positions of open brackets, and a flag tells
 * whether an operand is due next. Brackets and operators set the flag, any other non-space
 * character clears it, and spaces leave it unchanged.
 */
package com.veldania.search.core.query.txtexpr;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 全文检索表达式校验
 * <p>
 * Words are runs of characters other than the operators. Spaces and '+' mean AND, '|' OR, '-'
 * AND NOT and '*' "followed later by"; all four are binary. Parentheses group, and braces hold
 * alternatives separated by ',' (a comma outside braces is part of a word).
 * </p>
 */
public class TxtExprVerify {
	private String expr;
	private String err;
	private int errStart = -1;
	private int errEnd = -1;

	public TxtExprVerify(String expr) {
		this.expr = expr == null ? "" : expr;
		verify();
	}

	public boolean isPassed() {
		return err == null;
	}

	/**
	 * 返回错误信息, 表达式中出错的位置前后分别加上startMark和endMark;
	 * 校验通过时返回null
	 */
	public String getErrMessage(String startMark, String endMark) {
		if (err == null)
			return null;
		if (errStart < 0)
			return err;
		// For example, "(a|b" with the marks " >>" and "<< " gives "unbalanced '(' at 0:  >>(<<
		// a|b".
		return err + " at " + errStart + ": " + expr.substring(0, errStart) + startMark
				+ expr.substring(errStart, errEnd) + endMark + expr.substring(errEnd);
	}

	private void verify() {
		Deque<Integer> opens = new ArrayDeque<Integer>();
		boolean expectOperand = true;
		int last = -1;
		for (int i = 0; i < expr.length(); i++) {
			char c = expr.charAt(i);
			if (Character.isWhitespace(c) || Character.isSpaceChar(c))
				continue;
			// Only the innermost open bracket decides whether ',' is an operator, so in "{(a,b)}"
			// the comma is part of a word.
			boolean inBrace = !opens.isEmpty() && expr.charAt(opens.peek()) == '{';
			if (c == '(' || c == '{') {
				opens.push(i);
				expectOperand = true;
			} else if (c == ')' || c == '}') {
				if (opens.isEmpty()) {
					fail("unmatched '" + c + "'", i, i + 1);
					return;
				}
				int open = opens.peek();
				if ((expr.charAt(open) == '(') != (c == ')')) {
					fail("mismatched '" + expr.charAt(open) + "' and '" + c + "'", open, i + 1);
					return;
				}
				// last is the previous non-space character, so it equals the opening position only
				// when nothing but spaces lies between the brackets.
				if (last == open) {
					fail(c == ')' ? "empty parentheses" : "empty braces", open, i + 1);
					return;
				}
				if (expectOperand) {
					fail("missing operand after '" + expr.charAt(last) + "'", last, last + 1);
					return;
				}
				opens.pop();
			} else if (c == '+' || c == '|' || c == '-' || c == '*' || (c == ',' && inBrace)) {
				if (expectOperand) {
					// A leading operator, or one right after an opening bracket, is blamed itself.
					// Otherwise the operator before it is blamed, so "a+|b" reports a missing
					// operand after '+' at 1.
					if (last < 0 || expr.charAt(last) == '(' || expr.charAt(last) == '{')
						fail("missing operand before '" + c + "'", i, i + 1);
					else
						fail("missing operand after '" + expr.charAt(last) + "'", last, last + 1);
					return;
				}
				expectOperand = true;
			} else {
				expectOperand = false;
			}
			last = i;
		}
		// Nothing but spaces gives an error with no position. An operand still due means the text
		// ends in an opening bracket or an operator. Otherwise the innermost bracket still open is
		// reported.
		if (last < 0) {
			fail("empty expression", -1, -1);
		} else if (expectOperand) {
			char c = expr.charAt(last);
			if (c == '(' || c == '{')
				fail("unbalanced '" + c + "'", last, last + 1);
			else
				fail("missing operand after '" + c + "'", last, last + 1);
		} else if (!opens.isEmpty()) {
			int open = opens.peek();
			fail("unbalanced '" + expr.charAt(open) + "'", open, open + 1);
		}
	}

	private void fail(String err, int start, int end) {
		this.err = err;
		this.errStart = start;
		this.errEnd = end;
	}
}
