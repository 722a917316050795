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

	/**
	 * The full check runs before the lock is taken.
	 */
	public void push(E data) throws Exception {
		if (this.isFull())
			throw new Exception("Queue is Full !!");

		// Only the store and index update are done under the lock.
		this.locker.lock();
		this.datas[this.end++] = data;
		this.end %= this.size;
		this.locker.unlock();
	}

	@SuppressWarnings("unchecked")
	public E pop() throws Exception {
		if (this.isEmpty())
			throw new Exception("Queue is Empty !!");

		this.locker.lock();
		E data = (E) this.datas[this.begin++];
		this.begin %= this.size;
		this.locker.unlock();

		return data;
	}
}
