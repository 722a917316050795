/*
 * Renders the association tree as text, one line per node with its word and mark, indented one tab
 * per level below the root. A null root gives an empty string.
 */
package com.veldania.search.core.query.draw;

/**
 * The association tree as an indented list, up children marked ↑ and down children ↓.
 */
public class WamListHtml {

	WamCNode	root;

	public WamListHtml(WamCNode root) {
		this.root = root;
	}

	public String toText() {
		StringBuffer strb = new StringBuffer();
		if (root != null)
			append(strb, root, 0, "");
		return strb.toString();
	}

	private void append(StringBuffer strb, WamCNode n, int depth, String side) {
		for (int i = 0; i < depth; i++)
			strb.append('\t');
		strb.append(side).append(n.word.getWord()).append(" (mark=").append(n.word.getMark()).append(")\n");
		// Up children come before down children. Both lists are iterated, so neither may be null.
		for (WamCNode c : n.up)
			append(strb, c, depth + 1, "↑ ");
		for (WamCNode c : n.down)
			append(strb, c, depth + 1, "↓ ");
	}
}
