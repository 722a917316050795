package com.veldania.common.heap;

/**
 * <p>Title: 堆，Top-N算法 </p>
 */

public interface Heap<E> {
	/**
	 * 取得根元素
	 * @return E
	 */
	public E first();

	/**
	 * 删除根元素
	 * @return E
	 */
	public E remove();

	/**
	 * 添加元素
	 * @param obj E
	 */
	public void add(E obj);

	/**
	 * 判断是否为空
	 * @return boolean
	 */
	public boolean isEmpty();

	/**
	 * 判断是否为满
	 * @return boolean
	 */
	public boolean isFull();

	/**
	 * 取得大小
	 * @return int
	 */
	public int size();

	/**
	 * 取得最大容量
	 * @return int
	 */
	public int maxSize();

	/**
	 * 清空数据
	 */
	public void clear();
}
