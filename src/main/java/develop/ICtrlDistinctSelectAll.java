/*
 * Runs and times a distinct query against the search system. The constructor initializes the
 * system singleton. query builds a Term, borrows a query connection, runs ictrlDistinctSelectAll
 * through AskQuery, returns the connection on success and on failure, and prints the hits. main
 * repeats the query n times and prints the total elapsed milliseconds.
 */
package develop;

import com.veldania.search.core.ISearchException;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.control.AskQuery;
import com.veldania.search.core.net.control.QueryConn;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

public class ICtrlDistinctSelectAll {
    public ICtrlDistinctSelectAll() throws Exception {
        init();
    }

    public void init() throws Exception {
        Configuration cfg = new Configuration();
        SearchSystem.init(cfg);
    }

    public Term createCriteria(SearchSystem ss, String k) throws Exception {
        // Hits are sorted by relevance with exact counting; the request asks for 10 hits from
        // position 0, with setDistinct applied to TX.
        Term term = new Term(ss, Term.Sorter.rela, Term.Counter.exact);
        term.andText("TX", k);
        term.setStart(0);
        term.setAskNum(10);
        term.setDistinct("TX", 10, false);
        return term;
    }

    public void query(String key) throws Exception {
        SearchSystem ss = SearchSystem.getInstance();

        Term term = createCriteria(ss, key);

        Hits hits = null;
        QueryConn conn = ss.createQueryConn();
        try {
            hits = query(conn, term, ss);
        }
        catch (Exception e) {
            // The connection is released here and again after the try block, so it is handed back
            // on both paths; without this release an error would leave it held.
            ss.releaseQueryConn(conn);
            throw e;
        }
        ss.releaseQueryConn(conn);
        System.out.println(hits);
    }

    public Hits query(QueryConn conn, Term term, SearchSystem ss) throws Exception {
        Hits hits = new AskQuery(conn).ictrlDistinctSelectAll(term, ss);
        // A null result becomes an ISearchException carrying the connection's error message, so
        // callers never receive null.
        if (hits == null) throw new ISearchException(conn.getErrMsg());
        return hits;
    }

    public static void main(String[] args) throws Exception {
        ICtrlDistinctSelectAll demo = new ICtrlDistinctSelectAll();

        String key = "的";
        int n = 1;
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < n; i++) {
            demo.query(key);
        }
        System.out.println(n + " times cost :" + (System.currentTimeMillis() - t0));

    }
}
