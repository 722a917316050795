/*
 * Acts as a Traverser handler that prints the sequence-field value of every hit in each result
 * batch and prints each database sequence scope. main initializes the search system and builds a
 * Traverser with this handler and 300. It then calls runOnce 40 times, ten seconds apart, sharing
 * one idOver map across rounds and printing it after each. An exception in a round is printed and
 * the loop goes on.
 */
package develop;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.DbSeqScope;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.util.ArticleToMap;
import com.veldania.search.tools.Traverser;

import java.util.HashMap;
import java.util.Map;

public class TraverseData implements Traverser.Handler {
    SearchSystem ss;
    ArticleToMap a2map;

    public TraverseData(SearchSystem ss) {
        this.ss = ss;
        this.a2map = new ArticleToMap(ss.getInfos());
    }

    public Term buildTerm() throws Exception {
        // Results are sorted by date with exact counting and filtered by this text in TX.
        Term t = new Term(ss, Term.Sorter.date, Term.Counter.exact);
        t.andText("TX", "明确的表示不会  尔");
        return t;
    }

    public void onQueryResult(Hits hits) throws Exception {
        for (int i = 0; i < hits.getNum(); i++) {
            // Prints entries 0 to getNum() - 1 of the batch.
            System.out.println("ID:" + hits.get(i).getArticle().getSequenceFieldValue());
        }
    }

    public void onDbSeqScope(DbSeqScope scope) throws Exception {
        System.out.println(scope);
    }

    public static void main(String[] argv) throws Exception {
        Configuration cfg = new Configuration();
        SearchSystem.init(cfg);

        SearchSystem ss = SearchSystem.getInstance();

        Traverser t = new Traverser(ss, new TraverseData(ss), 300);
        // Created once outside the loop, so whatever runOnce records in it carries over from round
        // to round.
        Map<Integer, Long> idOver = new HashMap<Integer, Long>();
        for (int i = 0; i < 40; i++) {
            try {
                t.runOnce(idOver);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("----------------+\n" + idOver);
            Thread.sleep(1000 * 10);
        }
    }
}
