/*
 * Part of the stand-in for the search engine server (see StandInServer): text services and
 * server states.
 */
package standin;

import com.veldania.search.core.net.control.ControlerVariable;

public class Mining {
	static byte[] answer(StandInServer s, int op, byte[] body) throws Exception {
		throw new StandInServer.Refusal(ControlerVariable.ERR_OPERATION_NO, "operation " + op + " is not supported yet");
	}
}
