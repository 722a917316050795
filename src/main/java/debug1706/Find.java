/*
 * For each ID from 0 through 299, prints the exact number of indexed articles carrying that ID.
 * IDs that were never added or have been deleted print 0.
 */
package debug1706;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Term;

public class Find {
    public static void main(String[] args) throws Exception{
        
        
       Configuration cfg = new Configuration();         
       SearchSystem.init(cfg);
        SearchSystem ss = SearchSystem.getInstance();
        for(int i = 0 ;i < 300;i ++){
            Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
            term.in("ID", new long[]{i});
            long h = ss.count(term);
            System.out.println("ID:"+i +" = "+h);

        }
    }
}
