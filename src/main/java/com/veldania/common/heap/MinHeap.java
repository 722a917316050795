/*
 * Min-ordered heap using AbstractHeap's default comparison; main times filling it with random
 * doubles against a TreeSet held to the same size, then checks that the two agree.
 */
package com.veldania.common.heap;

import java.util.Comparator;
import java.util.TreeSet;

/**
 * <p>
 * Title: 解决Top-N问题的“小根堆”类。
 * </p>
 */

public class MinHeap<E> extends AbstractHeap<E> implements Heap<E> {
	public MinHeap(int size) {
		super(size, null);
	}

	public MinHeap(int size, Comparator<E> comp) {
		super(size, comp);
	}

	public static void main(String argv[]) {
		int n = 655360;

		// 测试从max个随机数中取最大的n个值，比较堆与TreeSet的性能。
		int max = 655360;
		double[] datas = new double[max];

		for (int i = 0; i < max; i++) {
			datas[i] = 655360.0 * Math.random();
		}

		// 检查输出正确性
		TreeSet<Double> treeSet = new TreeSet<Double>();
		MinHeap<Double> mh = new MinHeap<Double>(n);

		long time1 = System.currentTimeMillis();
		for (int i = 0; i < max; i++) {
			mh.add(datas[i]);
		}
		long time2 = System.currentTimeMillis();

		for (int i = 0; i < max; i++) {
			// The else binds to the inner if: a full set drops its smallest element only for a
			// larger value, and otherwise the value is skipped.
			if (treeSet.size() >= n)
				if (treeSet.first().doubleValue() < datas[i])
					treeSet.remove(treeSet.first());
				else
					continue;

			treeSet.add(datas[i]);
		}
		long time3 = System.currentTimeMillis();

		System.out.println(max);
		System.out.println("heap:" + (time2 - time1) + "毫秒。");
		System.out.println("treeSet:" + (time3 - time2) + "毫秒。");

		// Both sides yield values in ascending order, so each TreeSet value should match the next
		// heap removal; differing pairs are printed.
		for (double v : treeSet) {
			double h = mh.remove();

			if (h != v)
				System.out.println(h + "===>" + v);
		}
	}
}
