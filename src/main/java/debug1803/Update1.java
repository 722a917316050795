/*
 * Drives repeated partial updates against the search system. main configures logging, initializes
 * SearchSystem and then calls update1 forever. Each call matches articles whose TX contains a key
 * built from sample article 2 and writes one chosen field with a constant value. It then applies
 * the update, prints the result and sleeps for up to a second. random_update instead writes a
 * random value into one of eight fields, and update(long) writes three fixed fields into the
 * article with a given ID.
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

public class Update1 {
    /**
     * Asks for a single hit containing "的" under the date sort and prints that article's ID for
     * use with queryByID or update(long).
     */
    public static void pick_one() throws Exception{
        SearchSystem ss = SearchSystem.getInstance();
        Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
        
        // andText
        term.andText("TX", "的");
        term.setStart(0);
        term.setAskNum(1);
        Hits hits = ss.query(term);
        Hit h = hits.get(0);
        long id = h.getArticle().getLong("ID");
        System.out.println("id=" + id);
        System.out.println(hits);
    }
    
    /**
     * Matches one ID through a one-element array and asks for one hit.
     */
    public static void queryByID(long id)throws Exception{
        SearchSystem ss = SearchSystem.getInstance();
        Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
        
        // in
        term.in("ID", new long[]{id});
        term.setStart(0);
        term.setAskNum(1);
        Hits hits = ss.query(term);
        System.out.println(hits);
    }
    
    public static void main(String[] args)throws Exception{
        PropertyConfigurator.configure(FileUtil.loadPropertiesFromFile("conf/log4j.properties", "ISO-8859-1"));
        Configuration cfg = new Configuration();
        SearchSystem.init(cfg);
        while(true){
	        update1();
        }
    }
    
    private static void random_update() throws Exception {
        Random r1 = new Random();
        // The key is the first two characters of sample article 2 written twice; for example, "ab"
        // gives "abab".
        String tx = AddArticleDemo.getArticle(2).substring(0, 2)
                    + AddArticleDemo.getArticle(2).substring(0, 2);
        int t = r1.nextInt(8);
        System.out.println("tx:" + tx + " t:" + t);

        SearchSystem ss = SearchSystem.getInstance();
        Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
        term.andText("TX" , tx);
        term.setAskNum(8888);

        Article article = new Article(ss);
        // Each case breaks, so one field per call gets a random value starting at 0, such as BK in
        // 0 to 11.
        switch (t) {
        case 0:
            article.setValue("IN", r1.nextInt(10000));
            break;
        case 1:
            article.setValue("BT", StringUtil4Common
                    .fromHex("00000000000000000000000000000111"));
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
        UpdateResult n = ss.update(term, article);
        System.out.println("update number:" + n);
        // Sleeps a random 0 to 999 milliseconds after each update.
        Thread.sleep(r1.nextInt(1000));
    }

    private static void update1() throws Exception {
        Random r1 = new Random();
        String tx = AddArticleDemo.getArticle(2).substring(0, 2)
                    + AddArticleDemo.getArticle(2).substring(0, 2);
        // nextInt(7) yields 0 to 6, so this method never sets LO.
        int t = r1.nextInt(7);
        System.out.println("tx:" + tx + " t:" + t);

        SearchSystem ss = SearchSystem.getInstance();
        Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
        term.andText("TX" , tx);
        term.setAskNum(8888);

        Article article = new Article(ss);
        // Every case writes a constant, so repeated calls that pick the same t write the same
        // value again.
        switch (t) {
        case 0:
            article.setValue("IN", 1);
            break;
        case 1:
            article.setValue("BT", StringUtil4Common
                    .fromHex("11111111111111111111111111111111"));
            break;
        case 2:
            article.setValue("BY", 1);
            break;
        case 3:
            article.setValue("SH", 1);
            break;
        case 4:
            article.setValue("BI", 1);
            break;
        case 5:
            article.setValue("BJ", 1);
            break;
        case 6:
            article.setValue("BK", 1);
            break;
        }
        // Only the single field chosen above is put on the article passed to update.
        UpdateResult n = ss.update(term, article);
        System.out.println("update number:" + n);
        Thread.sleep(r1.nextInt(1000));
    }

    /**
     * Only SH, BJ and BK are put on the article, so this update carries three fields for the
     * article whose ID matches.
     */
    public static void update(long id) throws Exception{
        SearchSystem ss = SearchSystem.getInstance();
        Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
        // in
        term.in("ID", new long[]{id});
        Article article = new Article(ss);
        article.setValue("SH", 16023);
        article.setValue("BJ", 3);
        article.setValue("BK", 5);
        
        UpdateResult n = ss.update(term, article);
        System.out.println("update number:" + n);
    }
}
