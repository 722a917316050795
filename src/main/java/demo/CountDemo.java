/*
 * Initializes the search system and prints how many articles have "的" in TX. It uses count instead
 * of fetching hits.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Term;

public class CountDemo {

	public CountDemo() throws Exception {
		init();
	}
	
	public void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
	}
	
	public Term createCriteria(SearchSystem ss) throws Exception {
		long id = 13511009335509179l;
		
		Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		term.andText("TX", "的");
		term.setAskNum(20);
		
		return term;
	}

	public void query() throws Exception {
		// getInstance works here only because the constructor has already called init.
		SearchSystem ss = SearchSystem.getInstance();
		
		long hits = ss.count(createCriteria(ss));
		System.out.println(hits);
	}

	public static void main(String[] args) throws Exception {
		CountDemo demo1 = new CountDemo();
		demo1.query();
	}
}
