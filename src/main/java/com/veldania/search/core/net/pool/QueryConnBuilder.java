/*
 * Creates a QueryConn from the configuration and opens it before returning it. If open throws, the
 * exception propagates and no connection is returned.
 */
package com.veldania.search.core.net.pool;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.control.QueryConn;

public class QueryConnBuilder extends ConnBuilder<QueryConn> {

	@Override
	public QueryConn createConn(Configuration conf) throws Exception {
		QueryConn c = new QueryConn(conf);
		c.open();
		return c;
	}

}
