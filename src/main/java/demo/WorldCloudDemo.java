/*
 * Runs a word-cloud query for a single text term and prints both the raw WordCloudHits and the
 * HTML rendered from them. init initializes the system and stores the shared SearchSystem in ss,
 * which createCriteria and query both depend on.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.query.WordCloudHits;
import com.veldania.search.core.query.draw.WordCloudHtml;

public class WorldCloudDemo {
	
	SearchSystem ss ;

	public WorldCloudDemo() throws Exception {
		init();
	}

	public void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
		ss = SearchSystem.getInstance();
	}

	public Term createCriteria() throws Exception {
		Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		term.andText("TX","福克斯");
		term.setAskNum(1000);
		// This requests a word cloud over TX with argument 100, on top of asking for up to 1000
		// hits.
		term.setWordCloud("TX",100);
		return term;
	}

	public void query() throws Exception {	
		WordCloudHits hits = ss.wordcloud(createCriteria());
		System.out.println(hits);
		
		WordCloudHtml h = new WordCloudHtml(hits);
		// toHTML is called with a null argument and its result is printed directly.
		System.out.println(h.toHTML(null));		
	}

	public static void main(String[] args) throws Exception {
		WorldCloudDemo demo = new WorldCloudDemo();
		demo.query();

	}
}
