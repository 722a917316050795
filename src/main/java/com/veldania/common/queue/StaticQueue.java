/*
 * Unsynchronized ring-buffer queue: push writes at end and pop reads at begin, each throwing when
 * the queue is full or empty.
 */
package com.veldania.common.queue;

import java.util.Collection;

/**
 * 
 * <p>Title: 队列类</p>
 */
public class StaticQueue<E> extends AbsStaticQueue<E> {
	public StaticQueue(int size) {
		super(size);
	}

	public StaticQueue(E[] objs) {
		super(objs);
	}

	public StaticQueue(Collection<E> objs) {
		super(objs);
	}

	public void push(E data) throws Exception {
		if (this.isFull())
			throw new Exception("Queue is Full !!");

		// Increment, then wrap, so index size - 1 returns to slot 0.
		this.datas[this.end++] = data;
		this.end %= this.size;
	}

	@SuppressWarnings("unchecked")
	public E pop() throws Exception {
		if (this.isEmpty())
			throw new Exception("Queue is Empty !!");

		E data = (E) this.datas[this.begin++];
		this.begin %= this.size;

		return data;
	}
}
