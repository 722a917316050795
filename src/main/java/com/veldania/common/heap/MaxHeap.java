/*
 * Reverses compare's arguments so the largest element is the root; once full, add keeps the
 * smallest items.
 */
package com.veldania.common.heap;

import java.util.Comparator;

/**
 *
 * <p>Title: 大根堆 </p>
 */

public class MaxHeap<E> extends AbstractHeap<E> implements Heap<E> {
	public MaxHeap(int size) {
		super(size);
	}

	public MaxHeap(int size, Comparator<E> comp) {
		super(size, comp);
	}

	protected int compare(E i, E j) {
		return super.compare(j, i);
	}
}
