/*
 * Deletes articles from the search system by ID or by keyword. The constructor initializes the
 * SearchSystem singleton. delArticle finds one TX match and passes its ID to delArticleById, which
 * deletes through an ID term. main repeats the keyword deletion in an endless loop.
 */
package debug;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Hit;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

public class DelArticle
{
  // 基本操作对象

  SearchSystem ss;

  public DelArticle() throws Exception
  {
    Configuration cfg = new Configuration();

    SearchSystem.init(cfg);
    ss = SearchSystem.getInstance();
  }

  public void delArticleById(long id) throws Exception
  {
    Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
    term.in("ID", new long[] { id });
    ss.delArticle(term);
    System.out.println("del by  id = " + id);
  }

  public void delArticle(String keyword) throws Exception
  {
    Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
    term.andText("TX", keyword);
    // Only the first hit is used, so one result is asked for; when there are no hits nothing is
    // deleted.
    term.setAskNum(1);
    Hits hits = ss.query(term);
    if (hits.size() > 0)
    {
      Hit hit = hits.get(0);
      delArticleById(hit.getArticle().getLong("ID"));
    }
  }

  public static void main(String[] args) throws Exception
  {
    String key = "京";
    int sleep_ms = 100;

    System.out.println("DelArticle [keyword] [sleep_ms]");
    if (args.length > 0)
    {
      key = args[0];

      if (args.length > 1)
      {
        // A non-numeric second argument throws here, before the search system is set up.
        sleep_ms = Integer.parseInt(args[1]);
      }
    }
    System.out.println(" keyword=" + key);
    System.out.println(" sleep_ms=" + sleep_ms);

    Thread.sleep(2000);
    DelArticle demo = new DelArticle();
    while (true)
    {
      try
      {
        demo.delArticle(key);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      // A zero or negative sleep_ms runs the deletions back to back with no pause.
      if (sleep_ms > 0)
      {
        Thread.sleep(sleep_ms);
      }
    }
  }
}
