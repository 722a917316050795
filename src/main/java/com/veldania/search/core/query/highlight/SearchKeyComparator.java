/*
 * Orders search keys by ascending first position, treating equal positions as equal.
 */
package com.veldania.search.core.query.highlight;

import java.util.Comparator;

class SearchKeyComparator<T extends SearchKey> implements Comparator<T> {
	public int compare(T key1, T key2) {
		if (key1.getFirstPos() > key2.getFirstPos()) {
			return 1;
		} else if (key1.getFirstPos() < key2.getFirstPos()) {
			return -1;
		} else {
			return 0;
		}
	}
}
