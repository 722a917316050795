/*
 * Runs a WAM query for one text term and shows the result three ways: the raw WamHits, HTML text
 * from WamHtml, and list text from WamListHtml. WamCalculator sits between the hits and both
 * renderers. It is filled from the hits, then its result feeds WamHtml and its root node feeds
 * WamListHtml, so fillIn must run before either renderer. init stores the SearchSystem in ss,
 * which both createCriteria and query use.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.query.WamHits;
import com.veldania.search.core.query.draw.WamCalculator;
import com.veldania.search.core.query.draw.WamHtml;
import com.veldania.search.core.query.draw.WamListHtml;

public class WamDemo {
	
	SearchSystem ss ;

	public WamDemo() throws Exception {
		init();
	}

	public void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
		ss = SearchSystem.getInstance();
	}

	public Term createCriteria() throws Exception {
		Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		term.andText("TX","桑塔纳");
		term.setAskNum(1000);
		// This turns on WAM for field TX with argument 100, in addition to the 1000 hits
		// requested.
		term.setWAM("TX",100); 
		return term;
	}

	public void query() throws Exception {	
		WamHits hits = ss.wam(createCriteria());
		System.out.println(hits);
		
		WamCalculator wc = new WamCalculator();
		// The second fillIn argument is passed as null.
		wc.fillIn(hits,null);
		
		// WamHtml is built with 60 and then filled from the calculator's result before output_text
		// is called.
		WamHtml wh = new WamHtml(60);
		wh.fillIn(wc.getResult()); 		
		String html = wh.output_text();
		System.out.println(html);
		
		WamListHtml wlh = new WamListHtml(wc.getRootNode());
		System.out.println(wlh.toText());
		
	}

	public static void main(String[] args) throws Exception {
		WamDemo demo = new WamDemo();
		demo.query();

	}
}
