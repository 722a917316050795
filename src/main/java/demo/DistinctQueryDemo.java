/*
 * Runs a distinct query on TX without end. Each run searches TX for "的是", sorts by COPIES and asks
 * for 20 results. Each pass prints three numbers: the distinct records returned, the total
 * distinct records, and the grand total of matches.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

public class DistinctQueryDemo {
	SearchSystem ss;

	public DistinctQueryDemo() throws Exception {
		init();
	}

	public void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);

		this.ss = SearchSystem.getInstance();
	}

	public Term createCriteria() throws Exception {
		long id = 13511009335509179l;

		Term term = new Term(ss, Term.Sorter.COPIES, Term.Counter.exact);
		term.andText("TX", "的是");

		term.setAskNum(20);
		
		term.setDistinct("TX");
		
		return term;
	}

	public void distinct() throws Exception {
		Hits hits = this.ss.distinct(this.createCriteria());
		// The Chinese labels name getNum, getTotal and getGrandtotal in that order: distinct
		// records returned this time, total distinct records, and total count.
		System.out.println("本次返回不重复记录数：" + hits.getNum() + " 总不重复记录数：" + hits.getTotal() + "总条数：" + hits.getGrandtotal());
	}

	public static void main(String[] args) throws Exception {
		DistinctQueryDemo demo1 = new DistinctQueryDemo();

		// There is no exit or pause, so the same query repeats until the process is stopped.
		while (true) {
			demo1.distinct();
		}
	}
}
