/*
 * Initializes the PrismSystem singleton from a default PrismConf and prints its feedinfo, field
 * infos and database description, separated by labelled divider lines.
 */
package prism;

import cnm.hither.search.prism.PrismSystem;
import cnm.hither.search.prism.conf.PrismConf;

public class Init {

	public static void main(String[] args) throws Exception {
		PrismConf cfg = new PrismConf();
	 	PrismSystem.init(cfg);
	 	
	 	PrismSystem ps = PrismSystem.getInstance();
	 	System.out.println(ps.feedinfo);
	 	System.out.println("\n-------------------------getFieldInfos()");
	 	System.out.println(ps.getInfos());
	 	System.out.println("\n-------------------------descDb()");
	 	System.out.println(ps.descDb());

	}

}
