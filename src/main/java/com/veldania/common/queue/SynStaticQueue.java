/*
 * Ring-buffer queue whose push and pop hold the shared ReentrantLock, so each check-and-advance of
 * begin or end runs without interleaving.
 */
package com.veldania.common.queue;

import java.util.Collection;

/**
 * <p>Title: 线程安全的队列</p>
 */
public class SynStaticQueue<E> extends AbsStaticQueue<E> {
	public SynStaticQueue(int size) {
		super(size);
	}

	public SynStaticQueue(E[] objs) {
		super(objs);
	}

	public SynStaticQueue(Collection<E> objs) {
		super(objs);
	}

	public void push(E data) throws Exception {
		this.locker.lock();
		try {
			if (this.isFull())
				throw new Exception("Queue is Full !!");

			this.datas[this.end++] = data;
			this.end %= this.size;
		} finally {
			this.locker.unlock();
		}
	}

	@SuppressWarnings("unchecked")
	public E pop() throws Exception {
		this.locker.lock();
		try {
			if (this.isEmpty())
				throw new Exception("Queue is Empty !!");

			E data = (E) this.datas[this.begin++];
			this.begin %= this.size;
			return data;
		} finally {
			this.locker.unlock();
		}
	}
}
