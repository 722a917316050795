package com.veldania.search.core.net.pool;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.control.BaseConn;

/**
 * Opens a new connection for each use and closes it when it is released.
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
		return builder.createConn(conf);
	}

	public void releaseConn(T conn) throws Exception {
		conn.close();
	}

	public void releaseConn(T conn, Exception e) throws Exception {
		conn.close();
	}

	public void destroy() {
	}

	public void pulse() {
	}

	public void setBuilder(ConnBuilder<T> builder) {
		this.builder = builder;
	}
}
