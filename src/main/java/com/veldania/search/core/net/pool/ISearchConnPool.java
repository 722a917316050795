/*
 * Lends connections built by a ConnBuilder, capping how many are out at once and keeping returned
 * ones for reuse. Under the pool's lock, active counts lent connections, while idle and idleSince
 * hold returned ones newest first. getConn takes from the front and pulse trims from the back.
 * initialize stores the configuration new connections are built from and starts the pulse thread.
 */
package com.veldania.search.core.net.pool;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.exception.SysConnectionException;
import com.veldania.search.core.net.control.BaseConn;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Keeps up to maxIdle open connections for reuse and lends at most maxActive at once; a caller
 * waits up to maxWait ms for one to come back. A connection released with an exception is closed;
 * one that cannot be opened is a SysConnectionException.
 * Every pulse, idle connections unused for idleRemoveDelay seconds are closed.
 */
public class ISearchConnPool<T extends BaseConn> implements ConnPool<T> {
	ConnBuilder<T> builder;
	Configuration conf;
	int maxActive;
	int maxIdle;
	long maxWait;
	int idleRemoveDelay;
	long pulseTime;
	/**
	 * Connections lent out, including one getConn is still building outside the lock.
	 */
	int active;
	LinkedList<T> idle = new LinkedList<T>();
	/**
	 * Return times in ms, kept index for index with idle, so the oldest entry sits last.
	 */
	LinkedList<Long> idleSince = new LinkedList<Long>();
	Thread pulser;

	public ISearchConnPool(ConnBuilder<T> builder, int maxActive, int maxIdle, long maxWait, int idleRemoveDelay,
			long pulse) {
		this.builder = builder;
		this.maxActive = maxActive;
		this.maxIdle = maxIdle;
		this.maxWait = maxWait;
		this.idleRemoveDelay = idleRemoveDelay;
		this.pulseTime = pulse;
	}

	public void initialize(Configuration conf) throws Exception {
		this.conf = conf;
		if (pulseTime <= 0)
			return;
		// A daemon thread, so it does not keep the JVM alive; destroy's interrupt ends it while
		// sleeping or at the next loop check.
		pulser = new Thread() {
			@Override
			public void run() {
				while (!isInterrupted()) {
					try {
						sleep(pulseTime);
					} catch (InterruptedException e) {
						return;
					}
					pulse();
				}
			}
		};
		pulser.setDaemon(true);
		pulser.start();
	}

	public T getConn() throws Exception {
		synchronized (this) {
			long end = System.currentTimeMillis() + maxWait;
			while (idle.isEmpty() && active >= maxActive) {
				// The remaining wait is recomputed on each pass because wait can return early; a
				// maxWait of 0 throws at once when nothing is free.
				long w = end - System.currentTimeMillis();
				if (w <= 0)
					throw new Exception("no free connection in the pool after " + maxWait + " ms");
				wait(w);
			}
			// The slot is taken before the lock is released, so a connection built outside the
			// lock still counts against maxActive.
			active++;
			if (!idle.isEmpty()) {
				idleSince.removeFirst();
				return idle.removeFirst();
			}
		}
		try {
			return builder.createConn(conf);
		} catch (Exception e) {
			// A failed build gives its slot back and wakes waiters, who would otherwise wait for a
			// connection that never comes.
			synchronized (this) {
				active--;
				notifyAll();
			}
			if (e instanceof IOException)
				throw new SysConnectionException(e.getMessage());
			throw e;
		}
	}

	public synchronized void releaseConn(T conn) throws Exception {
		active--;
		if (idle.size() < maxIdle) {
			idle.addFirst(conn);
			idleSince.addFirst(System.currentTimeMillis());
		} else {
			conn.close();
		}
		notifyAll();
	}

	public synchronized void releaseConn(T conn, Exception e) throws Exception {
		active--;
		conn.close();
		notifyAll();
	}

	public synchronized void destroy() {
		if (pulser != null)
			pulser.interrupt();
		for (T c : idle)
			c.close();
		idle.clear();
		idleSince.clear();
	}

	public synchronized void pulse() {
		// With idleRemoveDelay 60, every connection returned more than 60000 ms ago is closed,
		// oldest first.
		long old = System.currentTimeMillis() - idleRemoveDelay * 1000L;
		while (!idle.isEmpty() && idleSince.getLast() < old) {
			idle.removeLast().close();
			idleSince.removeLast();
		}
	}

	public void setBuilder(ConnBuilder<T> builder) {
		this.builder = builder;
	}
}
