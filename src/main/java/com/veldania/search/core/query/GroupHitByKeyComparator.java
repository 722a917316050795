/*
 * Orders group hits by key in descending order, reversing the keys' natural compareTo order.
 */
package com.veldania.search.core.query;

import java.util.Comparator;

public class GroupHitByKeyComparator<T extends GroupHit> implements Comparator<T>{

	@Override
	public int compare(T gh1, T gh2) {
		return -1 * gh1.getKey().compareTo(gh2.getKey());		
	}

}
