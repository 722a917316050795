/*
 * A factory that turns a Configuration into a new connection of type T. ConnPool receives it
 * through setBuilder.
 */
package com.veldania.search.core.net.pool;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.control.BaseConn;

public abstract class ConnBuilder<T extends BaseConn> {

	public abstract T createConn(Configuration conf) throws Exception;

}
