package com.veldania.search.core.query;

import java.util.Comparator;

public class GroupHitByNumComparator<T extends GroupHit> implements Comparator<T> {

	@Override
	public int compare(T obj1, T obj2) {
		if(obj1.getNum() == obj2.getNum())
			return 0;
		if(obj1.getNum() > obj2.getNum())
			return -1;
		else
			return 1;
	}

}
