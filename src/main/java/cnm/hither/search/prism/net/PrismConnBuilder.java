/*
 * Connection factory handed to the pool: each PrismConn it creates is opened from the
 * configuration before being returned.
 */
package cnm.hither.search.prism.net;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.pool.ConnBuilder;

public class PrismConnBuilder extends ConnBuilder<PrismConn>{
	   public PrismConnBuilder() {
		      super();
		    }

		    public PrismConn createConn(Configuration conf) throws Exception {
		    	PrismConn c = new PrismConn(conf);
		      c.open();
		      return c;
		    }
}
