/*
 * Drives repeated partial updates against the search system. main configures logging, initializes
 * SearchSystem and then calls random_update forever. Each call matches articles whose TX contains
 * a short key taken from sample article 2. It sets one randomly chosen field on a new Article,
 * applies it through ss.update, prints the result and sleeps for up to a second. The other static
 * methods show an ID lookup and updates by a fixed filter or by ID; pick_one prints an id that
 * queryByID and update(long) accept.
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

public class Update {
    /**
     * Asks for a single hit containing "的" under the date sort, so the printed id is the first
     * article in that order.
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
     * Looks up one article by matching ID against a one-element array, and asks for one hit.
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
	        random_update();
        }
    }
    
    private static void update()throws Exception{
        SearchSystem ss = SearchSystem.getInstance();
        Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
        
        // New IN values below are at least 1, never 0, so an article updated here no longer equals
        // 0 on IN afterwards.
        term.equal("IN", 0);
        term.setAskNum(8888);
        Article article = new Article(ss);
        Random r1 = new Random();
        
        // falls through from the selected case to set every later field as well
        int t = 0;
        // With t fixed at 0, control enters at case 0 and falls through all eight cases, so every
        // call sets all eight fields.
        switch(t){
		case 0:
			// The +1 shifts each random range up by one: nextInt(10000) + 1 gives 1 to 10000, and
			// nextInt(2) + 1 gives 1 or 2.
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
        UpdateResult n = ss.update(term, article);
        System.out.println("update number:" + n);
        // Sleeps a random 0 to 999 milliseconds between updates.
        Thread.sleep(r1.nextInt(1000));
    }
    
    private static void random_update() throws Exception {
        Random r1 = new Random();
        // The key is the first two characters of sample article 2 repeated; for example, "ab"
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
        // Each case ends with break, so exactly one field is set per call, chosen from t in 0 to
        // 7.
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
            // Without an offset, ranges start at 0: BI gets 0 or 1, and LO gets 0 to 119999.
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
        Thread.sleep(r1.nextInt(1000));
    }

    /**
     * Writes fixed values into all eight fields of the article whose ID matches, in a single
     * update.
     */
    public static void update(long id) throws Exception{
        SearchSystem ss = SearchSystem.getInstance();
        Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
        // in
        term.in("ID", new long[]{id});
        Article article = new Article(ss);
        article.setValue("IN", 66);
        article.setValue("BT", StringUtil4Common.fromHex("00000000000000000000000000006666"));
        article.setValue("BY", 66);
        article.setValue("SH", 66);
        article.setValue("LO", 66);
        article.setValue("BI", 1);
        article.setValue("BJ", 3);
        article.setValue("BK", 5);
        
        UpdateResult n = ss.update(term, article);
        System.out.println("update number:" + n);
    }
}
