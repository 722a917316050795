/*
 * Array-backed binary heap stored from index 1, so the parent of slot k is k/2 and its children
 * are 2k and 2k+1. add sifts a new item up with fixUp. remove moves the last item to the root and
 * sifts it down with fixDown. Both order by compare(), which uses the comparator if one is given
 * and natural order otherwise, putting the smallest element at the root. Once the heap is full,
 * add keeps only items that compare above the root, so it retains the N greatest items seen.
 */
package com.veldania.common.heap;

import java.util.Comparator;

/**
 * <p>
 * Title: 堆的抽象实现类，子类可覆盖compare()改变排序方向
 * </p>
 */
public abstract class AbstractHeap<E> implements Heap<E> {
	private int size;
	private Object[] datas;
	private Comparator<E> comp;

	public AbstractHeap(int size) {
		this(size, null);
	}

	public AbstractHeap(int size, Comparator<E> comp) {
		// 从1到max
		this.datas = new Object[size + 1];
		this.comp = comp;
	}

	public int size() {
		return this.size;
	}

	public int maxSize() {
		return this.datas.length - 1;
	}

	@SuppressWarnings("unchecked")
	public E first() {
		if (this.size == 0)
			return null;

		return (E) this.datas[1];
	}

	@SuppressWarnings("unchecked")
	public E remove() {
		if (this.size == 0)
			throw new IndexOutOfBoundsException("Heap is empty.");

		Object ret = this.datas[1];

		this.datas[1] = this.datas[this.size];
		this.datas[this.size--] = null;

		this.fixDown(1);

		return (E) ret;
	}

	@SuppressWarnings("unchecked")
	public void add(E obj) {
		// Room remains while size + 1 < length; e.g. capacity 3 gives length 4, so adds succeed
		// until size reaches 3.
		if (this.size + 1 < this.datas.length) {
			this.datas[++this.size] = obj;

			this.fixUp(this.size);
		} else {
			// 堆已满：只有比根元素大的才替换根元素
			if (this.compare(obj, (E) this.datas[1]) <= 0)
				return;

			this.datas[1] = obj;

			this.fixDown(1);
		}
	}

	public boolean isEmpty() {
		if (this.size == 0)
			return true;
		return false;
	}

	public boolean isFull() {
		if (this.size == this.datas.length - 1)
			return true;
		return false;
	}

	public void clear() {
		this.size = 0;
	}

	@SuppressWarnings("unchecked")
	protected int compare(E i, E j) {
		if (this.comp != null)
			return this.comp.compare(i, j);
		else
			return ((Comparable<E>) i).compareTo(j);
	}

	@SuppressWarnings("unchecked")
	private void fixUp(int k) {
		int j;

		while (k > 1) {
			j = k >> 1;

			if (this.compare((E) this.datas[j], (E) this.datas[k]) <= 0)
				break;

			Object tmp = this.datas[j];

			this.datas[j] = this.datas[k];
			this.datas[k] = tmp;

			k = j;
		}
	}

	@SuppressWarnings("unchecked")
	private void fixDown(int k) {
		int j;

		while ((j = k << 1) <= this.size) {
			// Pick the child that orders first, so swapping it up keeps both subtrees ordered.
			if (j < this.size && this.compare((E) this.datas[j], (E) this.datas[j + 1]) > 0)
				j++;

			if (this.compare((E) this.datas[k], (E) this.datas[j]) <= 0)
				break;

			Object tmp = this.datas[j];

			this.datas[j] = this.datas[k];
			this.datas[k] = tmp;

			k = j;
		}
	}
}
