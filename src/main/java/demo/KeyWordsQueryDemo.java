/*
 * Runs a keyword-collection query. createCriteria builds a randomly sorted Term, marks a field for
 * keyword collection, adds a text condition and a 20-hit window. query passes that Term to
 * SearchSystem.collectKeyWords and prints the Hits. The constructor calls init, so
 * SearchSystem.init runs before any getInstance call.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

public class KeyWordsQueryDemo {

	public KeyWordsQueryDemo() throws Exception {
		init();
	}

	public void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
	}

	public Term createCriteria(SearchSystem ss, String k) throws Exception {
		long id = 13511009335509179L;
		// 创建查询条件
		Term term = new Term(ss, Term.Sorter.RANDOM, Term.Counter.exact);

		// The keyword field is marked before the text condition on that same field is added.
		term.setKeyWordsQuery("TX");
		
		term.andText("TX", k);
		term.setStart(0);
		term.setAskNum(20);

		System.out.println(term);

		return term;
	}

	public void query(String key) throws Exception {
		SearchSystem ss = SearchSystem.getInstance();

		// 检索
		Hits hits = ss.collectKeyWords(createCriteria(ss, key));
		System.out.println(hits);

	}

	public static void main(String[] args) throws Exception {
		KeyWordsQueryDemo demo = new KeyWordsQueryDemo();
		String key = "的";

		long t0 = System.currentTimeMillis();
		// The loop runs once, and the one-second sleep after each query falls inside the timed
		// span, so the printed cost includes it.
		for (int i = 0; i < 1; i++) {
			demo.query(key);
			Thread.sleep(1000);
		}
		System.out.println("10 times cost :" + (System.currentTimeMillis() - t0));
	}
}
