package com.veldania.search.core.net.pool;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.exception.SysConnectionException;
import com.veldania.search.core.net.control.BaseConn;

import java.io.IOException;

/**
 * Opens a new connection for each use and closes it when it is released. A connection that
 * cannot be opened is a SysConnectionException.
 */
public class NoPool<T extends BaseConn> implements ConnPool<T> {
	ConnBuilder<T> builder;
	Configuration conf;

	public NoPool(ConnBuilder<T> builder) {
		this.builder = builder;
	}

	public void initialize(Configuration conf) throws Exception {
		this.conf = conf;
	}

	public T getConn() throws Exception {
		try {
			// A new connection per call, with no cap on how many are open at once.
			return builder.createConn(conf);
		} catch (IOException e) {
			// Only IOException is wrapped; other failures pass unchanged.
			throw new SysConnectionException(e.getMessage());
		}
	}

	public void releaseConn(T conn) throws Exception {
		conn.close();
	}

	public void releaseConn(T conn, Exception e) throws Exception {
		// The exception makes no difference: the connection is closed either way.
		conn.close();
	}

	/**
	 * Nothing is kept, so destroy and pulse have no work.
	 */
	public void destroy() {
	}

	public void pulse() {
	}

	public void setBuilder(ConnBuilder<T> builder) {
		this.builder = builder;
	}
}
