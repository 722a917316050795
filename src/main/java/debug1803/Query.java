/*
 * Runs each kind of query against the search system in an endless loop. main configures logging
 * and initializes SearchSystem once; it must do this first, because every helper fetches the
 * shared instance through getInstance. Each helper builds a Term, runs one query kind and prints
 * the result. Most helpers filter TX by the opening characters of sample article 2 from
 * AddArticleDemo. Every helper catches and prints its own exceptions, so a failing query does not
 * end the loop.
 */
package debug1803;

import com.veldania.common.util.FileUtil;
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

import org.apache.log4j.PropertyConfigurator;

public class Query {
    /**
     * Runs a WAM query, then renders it in two ways from one WamCalculator. fillIn must run before
     * getResult and getRootNode are read.
     */
    public static void wam(){
        try{
            SearchSystem ss = SearchSystem.getInstance();
            Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
            
            term.andText("TX", AddArticleDemo.getArticle(2).substring(0, 4));
            term.setAskNum(1000);
            term.setWAM("TX", 100);
            WamHits hits = ss.wam(term);
            
            System.out.println(hits);
            
            WamCalculator wc = new WamCalculator();
            wc.fillIn(hits, null);
            
            // The rendered HTML and the list text both come from the same filled calculator, so
            // they describe the same hits.
            WamHtml wh = new WamHtml(60);
            wh.fillIn(wc.getResult());
            String html = wh.output_text();

            System.out.println(html);
            
            WamListHtml wlh = new WamListHtml(wc.getRootNode());
            System.out.println(wlh.toText());
            
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a word cloud query on TX over the same text filter and prints both the raw hits and the
     * HTML that WordCloudHtml builds from them.
     */
    public static void wordcloud(){
        try{
            SearchSystem ss = SearchSystem.getInstance();
            Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
            
            term.andText("TX", AddArticleDemo.getArticle(2).substring(0, 4));
            term.setAskNum(1000);
            term.setWordCloud("TX", 100);
            WordCloudHits hits = ss.wordcloud(term);
            
            System.out.println(hits);
            
            WordCloudHtml h = new WordCloudHtml(hits);
            System.out.println(h.toHTML(null));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void group(){
        try{
            SearchSystem ss = SearchSystem.getInstance();
            Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
            
            // 按时间分组
            term.andText("TX", AddArticleDemo.getText(1));
            // 86400000L equals 24 × 60 × 60 × 1000, the number of milliseconds in one day.
            term.setGroup("RQ", 316800000L, 86400000L);
            term.setAskNum(5);
            GroupHits hits = ss.group(term);
            System.out.println(hits);
            
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void distinct(){
        try{
            SearchSystem ss = SearchSystem.getInstance();
            // Unlike the other helpers, this one sorts by COPIES, and it asks for at most 20
            // distinct TX records.
            Term term = new Term(ss, Term.Sorter.COPIES, Term.Counter.exact);
            
            // exact
            term.andText("TX", AddArticleDemo.getArticle(2).substring(0, 4));
            term.setAskNum(20);
            term.setDistinct("TX");
            Hits hits = ss.distinct(term);
            // Prints three counts: the distinct records returned in this call, the total distinct
            // records and the grand total of matches.
            System.out.println("本次返回不重复记录数：" + hits.getNum()
                    + " 总不重复记录数：" + hits.getTotal()
                    + "总条数：" + hits.getGrandtotal());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cube(){
        try{
            SearchSystem ss = SearchSystem.getInstance();
            Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
            
            // exact
            term.andText("TX", AddArticleDemo.getArticle(2).substring(0, 4));
            // Cubes BI against BJ; unlike most helpers, this one sets no ask number.
            term.setCube("BI", "BJ", 0);
            CubeHits hits = ss.cube(term);
            
            System.out.println(hits);
            
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void count(){
        try{
            SearchSystem ss = SearchSystem.getInstance();
            Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
            
            term.andText("TX", AddArticleDemo.getArticle(2).substring(0, 4));
            term.setAskNum(20);
            // count returns only a number, so nothing but the total is printed.
            long hits = ss.count(term);
            System.out.println(hits);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cluster(){
        try{
            SearchSystem ss = SearchSystem.getInstance();
            Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
            
            // This helper filters on six characters of the sample article rather than four, and it
            // also requires RQ above a fixed value.
            term.andText("TX", AddArticleDemo.getArticle(2).substring(0, 6));
            term.greatThan("RQ", 1380024000000l);
            term.setAskNum(5000);
            term.setCluster("TX", 0.5, 5, 4, 10, 20, 20, 6);
            ClusterHits hits = ss.cluster(term);
            
            System.out.println(hits);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void simple_query(){
        try{
            // The key is the first four characters of sample article 2 written twice; for example,
            // "abcd" gives "abcdabcd". The article must hold at least four characters, or
            // substring throws.
            String key = AddArticleDemo.getArticle(2).substring(0, 4)
                        + AddArticleDemo.getArticle(2).substring(0, 4);
            
            SearchSystem ss = SearchSystem.getInstance();
            // Only this helper uses the guess counter; all the others count exactly.
            Term term = new Term(ss, Term.Sorter.date, Term.Counter.guess);
            // andText
            term.andText("TX", key);
            term.setStart(0);
            term.setAskNum(20);
            Hits hits = ss.query(term);
            System.out.println(hits);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] argv) throws Exception{
        PropertyConfigurator.configure(FileUtil.loadPropertiesFromFile(
                "conf/log4j.properties", "ISO-8859-1"));

        Configuration cfg = new Configuration();
        SearchSystem.init(cfg);
        
        // The loop never exits on its own, because each helper swallows its exceptions.
        while(true){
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
