/*
 * Runs an endless update loop against the search system: it finds one article whose TX matches a
 * short sample text, then overwrites one randomly chosen field on that article. main must
 * configure log4j and call SearchSystem.init before anything else, because every other method gets
 * the system through getInstance. After that, main alternates pick_one and random_update with no
 * end. queryByID and the two update methods are helpers that main does not call.
 */
package debug1803;

import com.veldania.common.util.FileUtil;
import com.veldania.common.util.StringUtil4Common;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Hit;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.query.UpdateResult;

import demo.AddArticleDemo;

import java.util.Random;

import org.apache.log4j.PropertyConfigurator;

public class UpdateBySeq {
	
	/**
	 * Asks for a single hit, sorted by date and with no counting, whose TX contains the first two
	 * characters of AddArticleDemo.getArticle(2) written twice. Returns that hit's ID, or 0 when
	 * nothing matches so that main skips the update.
	 */
	public static long pick_one() throws Exception {
		SearchSystem ss = SearchSystem.getInstance();

		Term term = new Term(ss, Term.Sorter.date, Term.Counter.no);
		term.andText("TX", AddArticleDemo.getArticle(2).substring(0, 2) + AddArticleDemo.getArticle(2).substring(0, 2));
		
		term.setStart(0);
		term.setAskNum(1);
		
		Hits hits = ss.query(term);
		if (hits.getNum() == 0) {
			return 0;
		}
		Hit h = hits.get(0);
		
		long id = h.getArticle().getLong("ID");
		System.out.println("id=" + id);
		System.out.println(hits);
		return id;
	}
	
	public static void queryByID(long id) throws Exception {
		SearchSystem ss = SearchSystem.getInstance();

		// Matches exactly one ID and prints the hits, which is handy for checking a field after
		// random_update.
		Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		term.in("ID", new long[] {id});
		
		term.setStart(0);
		term.setAskNum(1);
		
		Hits hits = ss.query(term);
		System.out.println(hits);
	}

	public static void main(String[] args) throws Exception {
		PropertyConfigurator.configure(FileUtil.loadPropertiesFromFile("conf/log4j.properties", "ISO-8859-1"));

		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);

		// Only IDs above 0 are updated, so a pass that finds nothing simply queries again.
		while (true) {
			long id = pick_one();
			if (id > 0) {
				random_update(id);
			}
		}
		
	}
	
	/**
	 * Builds one article carrying all eight fields and applies it through a term to every match of
	 * IN == 0, with the ask number set to 8888. Each value is nextInt(N)+1, so it lies in 1..N;
	 * for example BJ gets 1..4.
	 */
	private static void update() throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		
		Term term = new Term (ss , Term.Sorter.date,Term.Counter.exact);
		term.equal("IN", 0);
		term.setAskNum(8888);
		
		Article article = new Article(ss);
		Random r1 = new Random();
		// starts at case 0 and falls through, so every field gets a value
		switch (0) {
		case 0:
			article.setValue("IN", r1.nextInt(10000) + 1);
		case 1:
			article.setValue("BT", StringUtil4Common.fromHex("00000000000000000000000000000111"));
		case 2:
			article.setValue("BY", r1.nextInt(200) + 1);
		case 3:
			article.setValue("SH", r1.nextInt(10000) + 1);
		case 4:
			article.setValue("BI", r1.nextInt(2) + 1);
		case 5:
			article.setValue("BJ", r1.nextInt(4) + 1);
		case 6:
			article.setValue("BK", r1.nextInt(12) + 1);
		case 7:
			article.setValue("LO", r1.nextInt(120000) + 1);
			break;
		}
		
		UpdateResult n = ss.update(term,article);
		System.out.println("update number:" + n);
		// A random pause of 0–999 ms between updates.
		Thread.sleep(r1.nextInt(1000));
	}
	
	/**
	 * Picks t in 0..7 and sets only that one field, using nextInt(N) with no +1, so values run
	 * from 0 to N-1. For example, t = 5 sets BJ to a value in 0..3. The update then goes straight
	 * to the ID, not through a term.
	 */
	private static void random_update(long id) throws Exception {

		Random r1 = new Random();
		// tx is built the same way as pick_one's search text and is only printed here.
		String tx = AddArticleDemo.getArticle(2).substring(0, 2) + AddArticleDemo.getArticle(2).substring(0, 2);
		
		int t = r1.nextInt(8);
		System.out.println("tx:" + tx + " t:" + t);
		
		SearchSystem ss = SearchSystem.getInstance();

		Article article = new Article(ss);

		switch (t) {
		case 0:
			article.setValue("IN", r1.nextInt(10000));
			break;
		case 1:
			article.setValue("BT", StringUtil4Common.fromHex("00000000000000000000000000000111"));
			break;
		case 2:
			article.setValue("BY", r1.nextInt(200));
			break;
		case 3:
			article.setValue("SH", r1.nextInt(10000));
			break;
		case 4:
			article.setValue("BI", r1.nextInt(2));
			break;
		case 5:
			article.setValue("BJ", r1.nextInt(4));
			break;
		case 6:
			article.setValue("BK", r1.nextInt(12));
			break;
		case 7:
			article.setValue("LO", r1.nextInt(120000));
			break;
		}
		
		UpdateResult n = ss.update(id,article);
		System.out.println("update number:" + n);
		// This pause also throttles main's endless loop, which has no delay of its own.
		Thread.sleep(r1.nextInt(1000));
	}

	/**
	 * Sets SH and LO to 66 on the article with this ID. It selects the article through an ID term
	 * and calls update(term, article), not update(id, article).
	 */
	public static void update(long id) throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		
		Term term = new Term (ss , Term.Sorter.date,Term.Counter.exact);
		term.in("ID", new long[]{id});
		
		Article article = new Article(ss);
		article.setValue("SH",66);
		article.setValue("LO",66);
		
		UpdateResult n = ss.update(term,article);
		System.out.println("update number:" + n);
	}

}
