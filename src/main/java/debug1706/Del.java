/*
 * Deletes articles by keyword until none are left. delArticle fetches the top article whose TX
 * field matches a keyword. It then deletes by the first tab-separated part of that article's 01TX
 * value, and falls back to deleting that article by ID when this removes nothing. main repeats
 * three keyword deletions with a 200 ms pause and stops after 10 rounds in a row delete nothing.
 */
package debug1706;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Hit;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

public class Del {
    SearchSystem ss;

    public Del() throws Exception {
        Configuration cfg = new Configuration();
        SearchSystem.init(cfg);
        this.ss = SearchSystem.getInstance();
    }

    /**
     * Only the first tab-separated part is used, with hyphens turned into spaces, so "ab-cd\txy"
     * deletes articles whose TX matches "ab cd". Any exception returns 0.
     */
    public int delArticleByKw(String kws) {
        try {
            if (kws == null) return 0;
            String[] kk = kws.split("\t");
            if (kk.length == 0) return 0;
            String kw = kk[0];
            kw = kw.replace('-', ' ');
            Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
            term.andText("TX", kw);
            int num = ss.delArticle(term);
            System.out.println("del by  kw :" + kw + " with num=" + num);
            return num;
        } catch (Exception e) {
            return 0;
        }
    }

    public int delArticleById(long id) throws Exception {
       
        Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
        term.in("ID", new long[] { id });
        int num = ss.delArticle(term);
        System.out.println("del by  id = " + id);
        return num;
    }

    public int delArticle(String keyword) throws Exception{
        Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
        term.andText("TX", keyword);
        // Only the top hit is needed to pick the text to delete by.
        term.setAskNum(1);
        Hits hits = ss.query(term);
        if (hits.size() > 0) {
            Hit hit = hits.get(0);
            String kws = hit.getArticle().getString("01TX");
            int num = 0;
            if (kws != null && kws.length() > 0) {
                num = delArticleByKw(kws);
            }
            // Used when there is no 01TX value, or when the text delete returned 0, including
            // after an exception.
            if (num == 0) {
                num = delArticleById(hit.getArticle().getLong("ID"));
            }
            return num;
        }
        return 0;
       
    }
    public static void main(String[] args) throws Exception{
                String key="京";        
        int sleep_ms = 200;        
        System.out.println(" keyword="+key);
        System.out.println(" sleep_ms="+sleep_ms);
        
        Del demo = new Del();
        int m = 0;
        while (true) {
            try {
                int n = demo.delArticle("的");
                n += demo.delArticle("了");
                n += demo.delArticle("我");
                // m counts consecutive rounds that deleted nothing; any deletion resets it to 0.
                if(n==0){
                    m++;
                }else{
                    m = 0;
                }
                if(m>=10) break;               
                
            } catch (Exception e) {
                // A failed round neither raises nor resets m, and the loop continues after the
                // pause.
                e.printStackTrace();
            }
            if (sleep_ms > 0) Thread.sleep(sleep_ms);
            
        }
        
    }
    

}
