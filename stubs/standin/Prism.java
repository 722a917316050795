/*
 * Part of the stand-in for the search engine server (see StandInServer): the prism mode.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import com.veldania.search.core.net.control.ControlerVariable;

public class Prism {
	StandInServer s;
	int mode = 2;
	List<Query> terms = new ArrayList<Query>();

	Prism(StandInServer s) {
		this.s = s;
	}

	byte[] answer(int op, byte[] body) throws Exception {
		throw new StandInServer.Refusal(ControlerVariable.ERR_OPERATION_NO, "operation " + op + " is not supported yet");
	}
}
