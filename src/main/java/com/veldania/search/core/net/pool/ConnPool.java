/*
 * The contract for a pool of BaseConn connections. It is set up with initialize and given a
 * ConnBuilder for making new connections. Connections are borrowed with getConn and returned with
 * releaseConn. One form of releaseConn also passes along an Exception.
 */
package com.veldania.search.core.net.pool;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.control.BaseConn;

public interface ConnPool<T extends BaseConn> {

	public void initialize(Configuration conf) throws Exception;

	public T getConn() throws Exception;

	public void releaseConn(T conn) throws Exception;

	public void releaseConn(T conn, Exception e) throws Exception;

	public void destroy();

	public void pulse();

	public void setBuilder(ConnBuilder<T> builder);
}
