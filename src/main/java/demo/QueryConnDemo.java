/*
 * Runs one keyword search through several query modes on a single QueryConn and prints each
 * outcome. The constructor initializes the SearchSystem singleton, which execute then obtains.
 * Each step builds a fresh Term from createCriteria, adds one mode setting, and calls the matching
 * SearchSystem method. A null hit object, or a negative count, is treated as failure, and the
 * connection's error message is printed instead.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.control.QueryConn;
import com.veldania.search.core.query.ClusterHits;
import com.veldania.search.core.query.CubeHits;
import com.veldania.search.core.query.GroupHits;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.query.WamHits;
import com.veldania.search.core.query.WordCloudHits;

public class QueryConnDemo {


  public QueryConnDemo() throws Exception {
    Configuration cfg = new Configuration();
    SearchSystem.init(cfg);
  }

  public Term createCriteria(SearchSystem ss, String kw) throws Exception {
    // Each call returns a new Term, so a mode setting added in one step never carries into the
    // next.
    Term term = new Term(ss, Term.Sorter.date, Term.Counter.guess);

    term.andText("TX", kw);

    // Asks for the first page of 20 hits, starting at offset 0.
    term.setStart(0);
    term.setAskNum(20);
    return term;
  }

  public void execute() throws Exception {
    SearchSystem ss = SearchSystem.getInstance();
    QueryConn qc = ss.createQueryConn();

    Hits hits = ss.query(qc, createCriteria(ss, "北京"));
    if (hits == null)
      System.out.println(qc.getErrMsg());
    else
      System.out.println(hits);

    long n = ss.count(qc, createCriteria(ss, "北京"));
    if (n < 0)
      System.out.println(qc.getErrMsg());
    else
      System.out.println(n);

    Term term = createCriteria(ss, "北京");
    term.setCluster("TX", 0.5, 5, 4);
    ClusterHits chits = ss.cluster(qc, term);
    if (chits == null)
      System.out.println(qc.getErrMsg());
    else
      System.out.println(chits);

    term = createCriteria(ss, "北京");
    term.setCube("AU", "BY", 0);
    CubeHits bhits = ss.cube(qc, term);
    if (bhits == null)
      System.out.println(qc.getErrMsg());
    else
      System.out.println(bhits);

    // Uses a different keyword from the other steps, so this deletion targets a separate set of
    // matches.
    n = ss.delArticle(qc, createCriteria(ss, "北京1"));
    if (n < 0)
      System.out.println(qc.getErrMsg());
    else
      System.out.println(n);

    term = createCriteria(ss, "北京");
    term.setDistinct("TX");
    Hits dhits = ss.distinct(qc, term);
    if (dhits == null)
      System.out.println(qc.getErrMsg());
    else
      System.out.println(dhits);

    term = createCriteria(ss, "北京");
    // The last argument is one day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
    term.setGroup("RQ", 316800000L, 1000L * 60L * 60L * 24L);
    GroupHits ghits = ss.group(qc, term);
    if (ghits == null)
      System.out.println(qc.getErrMsg());
    else
      System.out.println(ghits);

    term = createCriteria(ss, "北京");
    term.setWordCloud("TX", 100);
    WordCloudHits wchits = ss.wordcloud(qc, term);
    if (wchits == null)
      System.out.println(qc.getErrMsg());
    else
      System.out.println(wchits);

    term = createCriteria(ss, "北京");
    term.setWAM("TX", 100);
    WamHits whits = ss.wam(qc, term);
    if (whits == null) {
      System.out.println(qc.getErrMsg());
    } else {
      System.out.println(whits);
    }


    // Every step above shares this one connection, so it is closed only after the last one.
    qc.close();


  }

  public static void main(String[] args) throws Exception{
    QueryConnDemo demo = new QueryConnDemo();
    // The timing covers execute only, not the SearchSystem initialization done in the constructor.
    long t0 = System.currentTimeMillis();
    demo.execute();


    System.out.println("time cost :" + (System.currentTimeMillis() - t0));

  }
}
