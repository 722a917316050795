/*
 * Creates an IndexConn from the configuration and opens it before returning it. If open throws,
 * the exception propagates and no connection is returned.
 */
package com.veldania.search.core.net.pool;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.control.IndexConn;

public class IndexConnBuilder extends ConnBuilder<IndexConn> {

	@Override
	public IndexConn createConn(Configuration conf) throws Exception {
		IndexConn c = new IndexConn(conf);
		c.open();
		return c;
	}

}
