/*
 * Initializes the search system, builds a filtered full-text query with clustering settings on TX,
 * and prints the cluster result for the keyword "我们". createCriteria reads ss, so init must run
 * first; the constructor makes sure of that.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.ClusterHits;
import com.veldania.search.core.query.Term;

public class ClusterDemo {
	SearchSystem ss;

	public ClusterDemo() throws Exception {
		init();
	}
	
	public void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);

		this.ss = SearchSystem.getInstance();
	}

	public Term createCriteria(String k) throws Exception {
		// The filters stack up: text in TX, RQ above a fixed value, ME equal to 1 or 2, category
		// "1" in TC, and any of the listed SI categories.
		Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		term.andText("TX", k);
		term.greatThan("RQ", 1380024000000l);
		term.in("ME", new int[] {1,2});
		term.andCategory("TC", "1");
		term.andCategory("SI", new String[] {"5251","12","3920","446","3333","461","4151","3708","1412","794","1410","3459","170","170","4043","804","3970","2796","1043","1302","868","869","870","875","881","130","132","133","3772","851","3626","1009","1014","3435",});
		
		// Up to 5000 hits are requested as the input to clustering.
		term.setAskNum(5000);
		term.setCluster("TX",0.5, 5, 4,10,20,20,6);
		
		return term;
	}
	
	public void query(String k) throws Exception {
		ClusterHits hits = this.ss.cluster(createCriteria(k));
		System.out.println(hits);
	}

	public static void main(String[] args) throws Exception {
		ClusterDemo demo1 = new ClusterDemo();
		demo1.query("我们");
	}
}
