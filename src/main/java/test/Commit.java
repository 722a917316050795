/*
 * Initializes the search system from a default configuration and commits twice without adding
 * anything.
 */
package test;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;

public class Commit {
	public static void main(String[] argv)throws Exception{
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
		SearchSystem ss = SearchSystem.getInstance();
		ss.commit();
		ss.commit();
	}
}
