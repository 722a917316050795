/*
 * Orders group hits by count, largest first. Equal counts compare as 0, so a stable sort such as
 * Collections.sort keeps their order.
 */
package com.veldania.search.core.query;

import java.util.Comparator;

public class GroupHitByNumComparator<T extends GroupHit> implements Comparator<T> {

	@Override
	public int compare(T gh1, T gh2) {
		if(gh1.getNum() == gh2.getNum())
			return 0;
		if(gh1.getNum() > gh2.getNum())
			return -1;
		else
			return 1;
	}

}
