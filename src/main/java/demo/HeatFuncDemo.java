/*
 * Runs the same heat-sorted text query through the shared SearchSystem in three ways: a plain
 * query, a distinct query and a cluster query. Each method builds a fresh Term with Sorter.heat
 * and supplies the heat expression through setSortByHeat. It then adds a text condition and a
 * paging window before calling the matching SearchSystem method. main runs only query.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.ClusterHits;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

public class HeatFuncDemo {
	public HeatFuncDemo() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
	}

	public void query() throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		// 创建条件
		Term term = new Term(ss, Term.Sorter.heat, Term.Counter.exact);

		term.setSortByHeat("KWM + BYC");
		// Printing the sorter and heat function right after setSortByHeat shows the Term's state
		// before any condition or paging is added.
		System.out.println(term.getSorter());
		System.out.println(term.getHeatFunc());
		term.andText("TX", "的");
		term.setStart(0);
		term.setAskNum(10);

		System.out.println(term);

		// 检索
		Hits hits = ss.query(term);

		System.out.println(hits);

	}

	public void distinct() throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		// 创建条件
		Term term = new Term(ss, Term.Sorter.heat, Term.Counter.exact);

		term.setSortByHeat("KWM + BYC");

		term.andText("TX", "的");
		// The field named for distinct is the same one the text condition searches, and the Term
		// is then handed to SearchSystem.distinct instead of query.
		term.setDistinct("TX");
		term.setStart(0);
		term.setAskNum(10);

		// 检索
		Hits hits = ss.distinct(term);

		System.out.println(hits);

	}

	public void cluster() throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		// 创建条件
		Term term = new Term(ss, Term.Sorter.heat, Term.Counter.exact);

		term.setSortByHeat("KWM + BYC");

		term.andText("TX", "的");
		term.setCluster("TX");
		term.setStart(0);
		// The cluster run asks for 1000 hits from offset 0, a far larger window than the 10 used
		// by query and distinct.
		term.setAskNum(1000);

		// 检索
		ClusterHits hits = ss.cluster(term);

		System.out.println(hits);

	}

	public static void main(String[] args) throws Exception {
		HeatFuncDemo d = new HeatFuncDemo();

		d.query();

	}
}
