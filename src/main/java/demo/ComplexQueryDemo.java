/*
 * Starts twelve QueryThread workers that all share one SearchSystem. It then polls every 10 ms
 * until each worker's getFlag returns true, and only after that does main return.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;

public class ComplexQueryDemo {
	Configuration cfg = null;
	SearchSystem ss = null;

	public ComplexQueryDemo() throws Exception {
		cfg = new Configuration();
		SearchSystem.init(cfg);

		this.ss = SearchSystem.getInstance();
	}

	public static void main(String[] args) throws Exception {
		ComplexQueryDemo demo1 = new ComplexQueryDemo();

		QueryThread[] demos = new QueryThread[12];
		for (int i = 0; i < demos.length; i++) {
			demos[i] = new QueryThread(demo1.ss);
			new Thread(demos[i]).start();
		}
		
		// wait until every query thread reports it is done
		while (true) {
			int num = 0;
			Thread.sleep(10);
			// Counting stops at the first unfinished worker, so num reaches demos.length only when
			// every flag is true.
			for (int i = 0; i < demos.length; i++) {
				if (demos[i].getFlag()) {
					num++;
				} else {
					break;
				}
			}
			if (num >= demos.length) {
				break;
			}
		}
	}
}
