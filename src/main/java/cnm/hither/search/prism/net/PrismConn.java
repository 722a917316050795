package cnm.hither.search.prism.net;

import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.control.QueryConn;

/**
 * A connection to the prism server's port, opened and framed as a QueryConn.
 */
public class PrismConn extends QueryConn {
	/**
	 * Adds nothing to QueryConn; everything comes from its constructor with cfg.
	 */
	public PrismConn(Configuration cfg) {
		super(cfg);
	}
}
