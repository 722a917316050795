/*
 * Finds one article by ID, then runs an exact-count query whose TX equality condition uses that
 * article's "02TX" bytes, with a simhash threshold of 6. It prints those hits and the time the
 * query took. SearchSystem must be initialized before queryCopy runs, which main does first.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

public class QueryCopyDemo {
  public static void queryCopy(Article article) throws Exception {

    SearchSystem ss = SearchSystem.getInstance();

    Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
    term.setSimhashThreshold((byte) 6);
    term.equal("TX", article.getByteArray("02TX"));
    term.setAskNum(20);

    long t = System.currentTimeMillis();
    System.out.println(ss.query(term));
    System.out.println("time:" + (System.currentTimeMillis() - t));
  }

  public static void main(String[] argv) throws Exception {
    Configuration cfg = new Configuration();
    SearchSystem.init(cfg);
    SearchSystem ss = SearchSystem.getInstance();

    Term term = new Term(ss, Term.Sorter.date, Term.Counter.no);
    term.in("ID", new long[] {2164959463L});
    term.setStart(0);
    term.setAskNum(1);
    Hits hits = ss.query(term);
    // getNum is checked before get(0), so an ID with no match prints a message instead of reaching
    // queryCopy.
    if (hits.getNum() > 0) {
      queryCopy(hits.get(0).getArticle());

    } else {
      System.out.println("no article found");
    }


  }

}
