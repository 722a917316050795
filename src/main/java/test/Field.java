/*
 * Maps field names to two-letter field codes; main runs a sample text query on the content field.
 */
package test;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Hit;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

public enum Field {
	uuid("ID"),
	souceType("SO"),
	title("TI"),
	content("CO");
	
	public String abbr;
	
	Field(String abbr){
		this.abbr = abbr;
	}
	
	public static void main(String[] argv) throws Exception{
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
		SearchSystem ss = SearchSystem.getInstance();
			
		// Sorts by date with an exact count; start 0 and ask number 10 request the first ten hits,
		// whose titles are printed.
		Term term = new Term(ss,Term.Sorter.date, Term.Counter.exact);
		term.andText(Field.content.abbr, "北京");
		term.setStart(0);
		term.setAskNum(10);
		Hits hits = ss.query(term);
		for (int i=0;i<hits.getNum();i++){
			Hit h = hits.get(i);
			System.out.println(h.stringValue(title.abbr));
		}
	}
}
