/*
 * Part of the stand-in for the search engine server (see StandInServer): the analysis queries.
 */
package standin;

import java.util.List;

import com.veldania.search.core.article.Article;
import com.veldania.search.core.net.control.ControlerVariable;

public class Analysis {
	static byte[] distinct(StandInServer s, Query q, List<Article> l) throws Exception {
		throw new StandInServer.Refusal(ControlerVariable.ERR_OPERATION_NO, "distinct is not supported yet");
	}

	static byte[] answer(StandInServer s, int op, byte[] body) throws Exception {
		throw new StandInServer.Refusal(ControlerVariable.ERR_OPERATION_NO, "unknown operation " + op);
	}
}
