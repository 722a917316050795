/*
 * Part of the stand-in for the search engine server (see StandInServer): the prism mode. It keeps
 * the Terms added in edit mode and, in work mode, runs an article against them with the matching
 * of the search stand-in's query.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import com.veldania.search.core.article.Article;
import com.veldania.search.core.net.control.ControlerVariable;

public class Prism {
	StandInServer s;
	int mode = 2;
	List<Query> terms = new ArrayList<Query>();

	Prism(StandInServer s) {
		this.s = s;
	}

	/**
	 * A Term's id is its place among the stored terms, counted from 1; ids start again after a
	 * clear. An add in work mode stores nothing and answers -1; a run in edit mode answers status 0.
	 */
	byte[] answer(int op, byte[] body) throws Exception {
		if (!s.mode.equals("prism"))
			throw new StandInServer.Refusal(ControlerVariable.ERR_OPERATION_NO, "not a prism server");
		Out o = new Out();
		switch (op) {
		case ControlerVariable.OPT_PRISM_EDIT_MODE:
			mode = 1;
			return new byte[] { 1 };
		case ControlerVariable.OPT_PRISM_WORK_MODE:
			mode = 2;
			return new byte[] { 1 };
		case ControlerVariable.OPT_PRISM_CLEAR_TERM:
			o.appendInt(terms.size());
			terms.clear();
			return o.getBytes();
		case ControlerVariable.OPT_PRISM_ADD_TERM: {
			Query q = s.query(body);
			if (mode != 1)
				return o.appendInt(-1).getBytes();
			terms.add(q);
			return o.appendInt(terms.size()).getBytes();
		}
		default: {
			s.db();
			Article a = s.article();
			a.fillIn(body, 0, body.length);
			if (mode != 2)
				return o.appendInt(0).appendInt(0).getBytes();
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < terms.size(); i++) {
				if (terms.get(i).matches(a))
					ids.add(i + 1);
			}
			o.appendInt(1).appendInt(ids.size());
			for (int id : ids)
				o.appendInt(id);
			return o.getBytes();
		}
		}
	}
}
