/*
 * Exercises each kind of query the search system offers against one shared SearchSystem singleton:
 * plain search, clustering, counting, cube, distinct, grouping, word cloud and WAM. main
 * initializes the singleton once and then calls every method in an endless loop. Each method
 * builds its own Term, runs it and prints the result. It also catches and prints its own
 * exceptions, so one failing query does not stop the others.
 */
package debug;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.ClusterHits;
import com.veldania.search.core.query.CubeHits;
import com.veldania.search.core.query.GroupHits;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.query.WamHits;
import com.veldania.search.core.query.WordCloudHits;
import com.veldania.search.core.query.draw.WamCalculator;
import com.veldania.search.core.query.draw.WamHtml;
import com.veldania.search.core.query.draw.WamListHtml;
import com.veldania.search.core.query.draw.WordCloudHtml;

import demo.AddArticleDemo;

public class QueryTest
{

  public static void wam()
  {
    try
    {

      SearchSystem ss = SearchSystem.getInstance();
      Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
      term.andText("TX", "桑塔纳");
      term.setAskNum(1000);
      term.setWAM("TX", 100);
      // The WAM result goes through three steps: WamCalculator fills in from the hits and exposes
      // a result and a root node, WamHtml(60) renders the result as text, and WamListHtml renders
      // the same root node as a list.
      WamHits hits = ss.wam(term);

      System.out.println(hits);

      WamCalculator wc = new WamCalculator();
      wc.fillIn(hits, null);

      WamHtml wh = new WamHtml(60);
      wh.fillIn(wc.getResult());
      String html = wh.output_text();

      System.out.println(html);

      WamListHtml wlh = new WamListHtml(wc.getRootNode());
      System.out.println(wlh.toText());

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public static void wordcloud()
  {
    try
    {

      SearchSystem ss = SearchSystem.getInstance();
      Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
      term.andText("TX", "福克斯");
      term.setAskNum(1000);
      term.setWordCloud("TX", 100);
      WordCloudHits hits = ss.wordcloud(term);

      System.out.println(hits);

      // The word cloud hits go straight into WordCloudHtml, and toHTML is called with null.
      WordCloudHtml h = new WordCloudHtml(hits);
      System.out.println(h.toHTML(null));

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public static void group()
  {
    try
    {

      SearchSystem ss = SearchSystem.getInstance();
      Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
      term.andText("TX", AddArticleDemo.getText(1));
      // Both group arguments are multiples of 3600000, the number of milliseconds in an hour: 88
      // hours, made long by the l suffix, and 24 hours, which is 86400000 and fits in an int.
      term.setGroup("RQ", 3600000l * 88, 3600000 * 24);
      term.setAskNum(5);
      GroupHits hits = ss.group(term);

      System.out.println(hits);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public static void distinct()
  {
    try
    {

      SearchSystem ss = SearchSystem.getInstance();
      // This query sorts by copies rather than by date and removes duplicates on TX.
      Term term = new Term(ss, Term.Sorter.COPIES, Term.Counter.exact);
      term.andText("TX", "是");
      term.setAskNum(20);
      term.setDistinct("TX");
      Hits hits = ss.distinct(term);

      // Three counts are printed: the distinct records returned by this call, the total of
      // distinct records, and the overall count.
      System.out.println("本次返回不重复记录数：" + hits.getNum() + " 总不重复记录数："
          + hits.getTotal() + "总条数：" + hits.getGrandtotal());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public static void cube()
  {
    try
    {

      SearchSystem ss = SearchSystem.getInstance();
      Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
      term.andText("TX", "京");
      term.setCube("AU", "MT", 0);
      CubeHits hits = ss.cube(term);

      System.out.println(hits);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public static void count()
  {
    try
    {

      SearchSystem ss = SearchSystem.getInstance();
      Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
      term.andText("TX", "的");
      term.setAskNum(20);

      // count returns a plain number rather than a hits object.
      long hits = ss.count(term);
      System.out.println(hits);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public static void cluster()
  {
    try
    {

      SearchSystem ss = SearchSystem.getInstance();
      Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
      term.andText("TX", "我");
      // These filters are combined with the text condition: RQ above a fixed millisecond value, ME
      // of 1 or 2, the TC category, and the SI category list.
      term.greatThan("RQ", 1380024000000l);
      term.in("ME", new int[] { 1, 2 });
      term.andCategory("TC", "1");
      term.andCategory("SI", new String[] { "5251", "12", "3920", "446",
          "3333", "461", "4151", "3708", "1412", "794", "1410", "3459", "170",
          "170", "4043", "804", "3970", "2796", "1043", "1302", "868", "869",
          "870", "875", "881", "130", "132", "133", "3772", "851", "3626",
          "1009", "1014", "3435" });
      term.setAskNum(5000);
      // 5000 hits are asked for before clustering on TX with the given numeric settings.
      term.setCluster("TX", 0.5, 5, 4, 10, 20, 20, 6);
      ClusterHits hits = ss.cluster(term);

      System.out.println(hits);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public static void simple_query()
  {
    try
    {
      String key = "(莞城|莞城街道|莞城+(兴塘|创业|罗沙|西隅|细村|博厦|东正|市桥|北隅|细村|下墩|岗贝|篁村))-(代*发票|免*代理|智通家庭服务中心|盛大开业|豪礼等你拿|买厨房赢金条|莞城厂房出租|找*学生妹|找*小姐|找*小妹|找*美女|哪里有*学生妹|哪里有*小姐|哪里有*美女|上门*服务|非诚勿扰|找*红灯|把妹|哪里有*服务|本报在线|城事*读本|家电门诊|南都下午茶|精装*洋房|优美*楼盘|养生别墅|今日截语|中奖名单|金九银十|今日金句|1550000000)";

      SearchSystem ss = SearchSystem.getInstance();

      // Unlike the other methods, this one uses Counter.guess, and the whole bracketed expression
      // in key is passed as one text condition.
      Term term = new Term(ss, Term.Sorter.date, Term.Counter.guess);
      term.andText("TX", key);
      term.greatThan("RQ", 1380024000000l);
      term.in("ME", new int[] { 1, 2 });
      term.andCategory("TC", "1:dg");
      term.andCategory("SI", new String[] { "5251", "12", "3920", "446",
          "3333", "461", "4151", "3708", "1412", "794", "1410", "3459", "170",
          "170", "4043", "804", "3970", "2796", "1043", "1302", "868", "869",
          "870", "875", "881", "130", "132", "133", "3772", "851", "3626",
          "1009", "1014", "3435" });
      // Start 0 with an ask number of 20 requests the first 20 results.
      term.setStart(0);
      term.setAskNum(20);

      Hits hits = ss.query(term);

      System.out.println(hits);

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  public static void main(String argv[]) throws Exception
  {
    Configuration cfg = new Configuration();
    SearchSystem.init(cfg);

    while (true)
    {
      simple_query();

      cluster();

      count();

      cube();

      distinct();

      group();

      wordcloud();

      wam();
    }

  }
}
