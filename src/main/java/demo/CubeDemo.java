/*
 * Initializes the search system, runs a cube query with cube settings on AU and MT over articles
 * whose TX matches AddArticleDemo.getText(1), and prints the result. createCriteria uses ss, which
 * the constructor sets.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.CubeHits;
import com.veldania.search.core.query.Term;

public class CubeDemo {
	SearchSystem ss;

	public CubeDemo() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);

		this.ss = SearchSystem.getInstance();
	}

	public Term createCriteria() throws Exception {
		Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		term.andText("TX", AddArticleDemo.getText(1));
		term.setCube("AU", "MT", 0);
		
		return term;
	}
	
	public void group() throws Exception {
		Term term = this.createCriteria();
		// cube returns CubeHits, not the Hits that query returns.
		CubeHits hits = this.ss.cube(term);
		System.out.println(hits);
	}

	public static void main(String[] args) throws Exception {
		CubeDemo demo1 = new CubeDemo();
		demo1.group();
	}
}
