/*
 * Queue contract; the shown implementations throw from push when full and from pop when empty.
 */
package com.veldania.common.queue;

/**
 * <p>Title: 队列接口</p>
 */
public interface IQueue<E> {
	public boolean isEmpty();
	public boolean isFull();
	public void push(E data) throws Exception;
	public E pop() throws Exception;
	public int size();
	public int used();
}
