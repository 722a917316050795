package com.veldania.search.core.query.highlight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 高亮关键词及其在文本中的位置
 * <p>
 * A key is a sequence of parts, each a set of lower-case alternatives; a text span matches when
 * the parts occur one after another in order, like "a*be" or "x*{a,b}".
 * </p>
 */
class SearchKey {
	/** Orders spans by start, the longer first at the same start. */
	static final Comparator<int[]> SPAN_ORDER = new Comparator<int[]>() {
		public int compare(int[] a, int[] b) {
			// Subtraction cannot overflow because positions are string indices, which are never
			// negative.
			return a[0] != b[0] ? a[0] - b[0] : b[1] - a[1];
		}
	};

	private String[][] parts;
	private List<int[]> spans = new ArrayList<int[]>();

	SearchKey(String[][] parts) {
		this.parts = parts;
	}

	/**
	 * Finds the spans of this key in a lower-case text, in SPAN_ORDER. For a sequence each start takes the nearest following parts, and a span is
	 * dropped when it contains a shorter one.
	 */
	void locate(String text) {
		spans.clear();
		for (String first : parts[0]) {
			// Searches again from p + 1, so overlapping occurrences are found too.
			for (int p = text.indexOf(first); p >= 0; p = text.indexOf(first, p + 1)) {
				int end = follow(text, p + first.length());
				// If no match follows this start, none can follow a later start either, because
				// later searches begin further on.
				if (end < 0)
					break;
				spans.add(new int[] { p, end });
			}
		}
		Collections.sort(spans, SPAN_ORDER);
		// With a single part, all occurrences are kept; mark skips the ones that overlap.
		if (parts.length == 1)
			return;
		List<int[]> shortest = new ArrayList<int[]>();
		int minEnd = Integer.MAX_VALUE;
		// Scans from the last start backwards and keeps a span only if it ends before every
		// later-starting span. In "aab" with a*b, [1,3] is kept and [0,3] is dropped. At the same
		// start, the shorter span is seen first.
		for (int i = spans.size() - 1; i >= 0; i--) {
			int[] span = spans.get(i);
			if (span[1] < minEnd)
				shortest.add(span);
			minEnd = Math.min(minEnd, span[1]);
		}
		Collections.reverse(shortest);
		spans = shortest;
	}

	private int follow(String text, int from) {
		for (int i = 1; i < parts.length; i++) {
			int pos = -1;
			int end = -1;
			for (String alt : parts[i]) {
				int p = text.indexOf(alt, from);
				// Picks the earliest alternative, and the shorter one when two start at the same
				// position.
				if (p >= 0 && (pos < 0 || p < pos || (p == pos && p + alt.length() < end))) {
					pos = p;
					end = p + alt.length();
				}
			}
			if (pos < 0)
				return -1;
			from = end;
		}
		return from;
	}

	List<int[]> getSpans() {
		return spans;
	}

	int getFirstPos() {
		// spans is sorted, so index 0 holds the earliest start.
		return spans.isEmpty() ? Integer.MAX_VALUE : spans.get(0)[0];
	}
}
