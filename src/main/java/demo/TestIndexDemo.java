/*
 * Prints the state of each indexing thread as reported by the search system. init stores the
 * shared SearchSystem in ss, and getServerIdxThreadStates needs that field, so the constructor
 * must run first. main fetches the states and then prints them.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.server.state.ServerIdxThreadState;
import com.veldania.search.core.server.state.ServerIdxThreadStates;

public class TestIndexDemo {

	SearchSystem ss = null;

	public TestIndexDemo() throws Exception {
		init();
	}

	public void show(ServerIdxThreadStates idxStates){
		// Walks the states by index up to size, skips null entries and prints the rest through
		// toString.
		for (int xx = 0; xx < idxStates.size();xx ++) { 
			ServerIdxThreadState idxState = idxStates.get(xx);
			if(idxState == null) continue;
			System.out.println(idxState.toString());
		}	
	}
	
	private void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
		ss = SearchSystem.getInstance();
	}

	
	public ServerIdxThreadStates getServerIdxThreadStates() throws Exception{
		return ss.queryServerAddState();
	}
	
	public static void main(String[] args) throws Exception {
		TestIndexDemo demo = new TestIndexDemo();
		ServerIdxThreadStates states = demo.getServerIdxThreadStates();
		demo.show(states);
	}
}
