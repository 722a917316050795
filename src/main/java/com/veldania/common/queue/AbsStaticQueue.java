/*
 * Fixed-capacity ring buffer shared by the queue classes: begin is the next slot to read, end is
 * the next slot to write, and both wrap modulo the array length. The array and collection
 * constructors copy items in from slot 0 and advance end past them.
 */
package com.veldania.common.queue;

import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>Title: 抽象队列类 </p>
 */
public abstract class AbsStaticQueue<E> implements IQueue<E> {
	protected int begin;
	protected int end;
	protected int size;

	protected Lock locker;
	protected Object[] datas;

	public AbsStaticQueue(int size) {
		this.clear();

		// 环形队列多留一个空位，用于区分空和满
		this.size = size + 1;

		this.locker = new ReentrantLock();
		this.datas = new Object[this.size];
	}

	public AbsStaticQueue(E[] objs) {
		this(objs.length);

		for (int i = 0; i < objs.length; i++) {
			this.datas[i] = objs[i];

			this.end++;
			this.end %= this.size;
		}
	}

	public AbsStaticQueue(Collection<E> objs) {
		this(objs.size());

		int i = 0;

		for (E obj : objs) {
			this.datas[i++] = obj;

			this.end++;
			this.end %= this.size;
		}
	}

	public boolean isEmpty() {
		if (this.begin == this.end)
			return true;

		return false;
	}

	public boolean isFull() {
		if ((this.end + 1) % this.size == this.begin)
			return true;

		return false;
	}

	public int size() {
		return this.size - 1;
	}

	/**
	 * Count of held items, e.g. length 4, begin 3 and end 1 give (1 - 3 + 4) % 4 = 2.
	 */
	public int used() {
		return (this.end - this.begin + this.size) % this.size;
	}

	private void clear() {
		this.begin = 0;
		this.end = 0;
	}
}
