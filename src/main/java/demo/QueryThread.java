/*
 * Runs ten TX queries with random text from AddArticleDemo.getText(1) and prints each word's grand
 * total.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

/**
 * Runs ten queries of random words on a shared SearchSystem, then reports its flag true.
 */
public class QueryThread implements Runnable {
	SearchSystem ss;
	volatile boolean flag;

	public QueryThread(SearchSystem ss) {
		this.ss = ss;
	}

	public void run() {
		try {
			for (int i = 0; i < 10; i++) {
				Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
				String key = AddArticleDemo.getText(1);
				term.andText("TX", key);
				term.setAskNum(10);
				Hits hits = ss.query(term);
				System.out.println(Thread.currentThread().getName() + " " + key + ": " + hits.getGrandtotal());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The flag is set in finally, so a caller polling getFlag sees the end even when a
			// query throws. volatile makes the write visible to that thread.
			flag = true;
		}
	}

	public boolean getFlag() {
		return flag;
	}
}
