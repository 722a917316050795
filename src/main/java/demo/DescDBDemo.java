/*
 * Prints a description of the open database: the system's feedinfo field, the field schema from
 * getInfos, and the output of descDb, each under a separator heading.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;

public class DescDBDemo {
	SearchSystem ss;

	public DescDBDemo() throws Exception {
		init();
	}

	public void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);

		this.ss = SearchSystem.getInstance();
	}

	public void desc() throws Exception {
		// feedinfo is read as a field directly on the system, with no getter.
		System.out.println(this.ss.feedinfo);

		System.out.println("\n-------------------------getFieldInfos()");
		System.out.println(this.ss.getInfos());

		System.out.println("\n-------------------------descDb()");
		System.out.println(this.ss.descDb());
	}

	public static void main(String[] args) throws Exception {
		DescDBDemo demo1 = new DescDBDemo();
		demo1.desc();
	}
}
