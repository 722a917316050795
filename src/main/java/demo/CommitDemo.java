/*
 * Initializes the search system from a default Configuration and issues one commit on it.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;

public class CommitDemo {
	private SearchSystem ss = null;

	public CommitDemo() throws Exception {
		init();
	}

	private void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);

		this.ss = SearchSystem.getInstance();
	}
	
	public void run() throws Exception {	
		// Commits on the system set up in init; the constructor runs init, so ss is never null
		// here.
		this.ss.commit();
	}
	
	public static void main(String[] argv) throws Exception {
		CommitDemo demo1 = new CommitDemo();

		demo1.run();
	}
}
