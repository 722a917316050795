/*
 * Runs a summary query and prints each returned sentence next to the sequence field value of its
 * hit's article. createCriteria builds a Term that matches the key in TX, sorts by date ascending,
 * counts exactly and asks for up to 500 hits. It then marks the Term as a summary query on TX.
 * main runs the query n times and reports the total time.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.SummaryHits;
import com.veldania.search.core.query.Term;

public class SummaryQueryDemo {

	public SummaryQueryDemo() throws Exception {
		init();
	}

	public void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
	}

	public Term createCriteria(SearchSystem ss, String k) throws Exception {
		Term term = new Term(ss, Term.Sorter.date_asc, Term.Counter.exact);
		term.andText("TX", k);
		term.setStart(0);
		term.setAskNum(500); // 取多少条数据

		// This prints the term before setSummaryQuery is applied, so the output shows only the
		// text match and the paging.
		System.out.println(term);
		term.setSummaryQuery(new String[] { "TX" }, 50, true);
		return term;
	}

	public void query(String key) throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		SummaryHits h = ss.summary_query(createCriteria(ss, key));
		int n = 0;
		// n numbers the printed lines from 0 in the order the summary hits are returned.
		for (SummaryHits.SummHit summHit : h.getSummHits()) {
			System.out.println((n++) + "]" + summHit.getSentence() + " | "
					+ summHit.getHit().getArticle().getSequenceFieldValue());
		}
	}

	public static void main(String[] args) throws Exception {
		SummaryQueryDemo demo = new SummaryQueryDemo();
		String key = "北京";
		// With n = 1 the loop runs once, so the printed cost is for a single query.
		int n = 1;
		long t0 = System.currentTimeMillis();
		for (int i = 0; i < n; i++) {
			demo.query(key);

		}
		System.out.println(n + " times cost :"
				+ (System.currentTimeMillis() - t0));
	}
}
