/*
 * Configuration subclass for Prism, loaded from a named file, a Properties object, or the file
 * PrismSystem.conf by default.
 */
package cnm.hither.search.prism.conf;

import com.veldania.search.core.conf.Configuration;

import java.util.Properties;

public class PrismConf extends Configuration {

	public PrismConf(String fname) throws Exception {
		super(fname);
	}
	public PrismConf(Properties props) throws Exception {
		super(props);
	}
	public PrismConf() throws Exception{
		super("PrismSystem.conf");
	}

}
