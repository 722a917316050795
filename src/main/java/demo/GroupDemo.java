/*
 * Runs a grouped query. createCriteria builds a date-sorted, exactly counted Term with one text
 * condition and a grouping rule. group then caps the result count, passes the Term to
 * SearchSystem.group and prints the returned GroupHits.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.GroupHits;
import com.veldania.search.core.query.Term;

public class GroupDemo {

	/**
	 * Assigned only after SearchSystem.init has run in the constructor; createCriteria and group
	 * both read it.
	 */
	SearchSystem ss;

	public GroupDemo() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);

		ss = SearchSystem.getInstance();

	}

	public Term createCriteria() throws Exception {
		// 创建查询条件
		Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);

		term.andText("TX", AddArticleDemo.getText(1));
		term.setGroup("RQ", 316800000L, 86400000L);
		return term;
	}

	public void group() throws Exception {
		Term term = createCriteria();
		// The ask number is set here rather than in createCriteria, so other callers of
		// createCriteria can pick their own.
		term.setAskNum(5);
		GroupHits hits = ss.group(term);
		System.out.println(hits);
	}

	public static void main(String[] args) throws Exception {
		GroupDemo demo = new GroupDemo();
		demo.group();
	}
}
