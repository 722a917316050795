package com.veldania.search.tools;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.query.DbSeqScope;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

import java.util.Map;

/**
 * Pages through every article that the handler's Term matches, host by host, in ascending
 * sequence value.
 */
public class Traverser {
	public interface Handler {
		Term buildTerm() throws Exception;

		void onQueryResult(Hits hits) throws Exception;

		void onDbSeqScope(DbSeqScope scope) throws Exception;
	}

	SearchSystem ss;
	Handler handler;
	int pageSize;

	public Traverser(SearchSystem ss, Handler handler, int pageSize) {
		this.ss = ss;
		this.handler = handler;
		this.pageSize = pageSize;
	}

	/**
	 * @param idOver the last sequence value handled on each host; a pass resumes after it and
	 *            records where it ended
	 */
	public void runOnce(Map<Integer, Long> idOver) throws Exception {
		DbSeqScope scope = ss.querySeqScope();
		handler.onDbSeqScope(scope);
		String seq = ss.getInfos().getSeqFI().getName();
		for (Map.Entry<Integer, long[]> en : scope.getScopes().entrySet()) {
			int host = en.getKey();
			Long last = idOver.get(host);
			// With no record, the pass starts one below the host's lowest value, because the query
			// is strictly greater than. A scope of 100..500 starts at 99.
			long from = last == null ? en.getValue()[0] - 1 : last;
			// Paging stops once the last handled value reaches the host's upper bound, or when a
			// page comes back empty.
			while (from < en.getValue()[1]) {
				Term term = handler.buildTerm();
				term.setFocusOn(host);
				term.greatThan(seq, from);
				term.orderByField(Term.Sorter.field_asc, seq);
				// Paging goes by value, not offset, so every page starts at 0.
				term.setStart(0);
				term.setAskNum(pageSize);
				Hits hits = ss.query(term);
				if (hits.size() == 0)
					break;
				handler.onQueryResult(hits);
				// Relies on ascending order: the last hit holds the page's largest value.
				from = hits.get(hits.size() - 1).getArticle().getSequenceFieldValue();
				// idOver is recorded only after the handler accepts the page. A page whose handler
				// throws is queried again on the next pass.
				idOver.put(host, from);
			}
		}
	}
}
