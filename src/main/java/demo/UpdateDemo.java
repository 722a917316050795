/*
 * Changes stored articles either by ID or through the results of a text query, and can look up one
 * article by ID. Every method uses the shared SearchSystem instance, so main initializes it before
 * anything else. main then runs only the query-based update.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.query.UpdateResult;

public class UpdateDemo {


	/**
	 * Asks for at most one hit whose ID is in a one-element list, and queries without an explicit
	 * connection.
	 */
	public static void queryByID(long id) throws Exception {

		SearchSystem ss = SearchSystem.getInstance();
		Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		term.in("ID", new long[] { id });
		term.setStart(0);
		term.setAskNum(1);
		Hits hits = ss.query(term);
		System.out.println(hits);
	}
	/**
	 * The Article carries only SH, BJ and BK, and it is applied to the article with the given id;
	 * the printed UpdateResult reports the outcome.
	 */
	public static void update(long id) throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		Article article = new Article(ss);
		article.setValue("SH",16023);
		article.setValue("BJ",3);
		article.setValue("BK",5);
		UpdateResult n = ss.update(id, article);
		System.out.println(n);
	}
	
	public static void update(String key) throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		// The Term selects the articles to change: it matches the key in TX, sorts by relevance,
		// counts exactly and asks for 8888 results with no start set. Only BJ is set on the
		// Article that is applied to them.
		Term term = new Term(ss, Term.Sorter.rela, Term.Counter.exact);
		term.andText("TX", key);
		term.setAskNum(8888);
		Article article = new Article(ss);
		article.setValue("BJ",2);
		UpdateResult n = ss.update(term, article);
		System.out.println(n);
	}

	public static void main(String[] args) throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
		long id = 333266372425416704L;
		update("北京");
	}
}
