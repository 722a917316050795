/*
 * Builds command buffers for the query port, in the same layout as IndexConn. The first call sends
 * the padded handshake. Later calls send LOOPACK, and the opt code follows either header.
 */
package com.veldania.search.core.net.control;

import com.veldania.common.ByteBuffer;
import com.veldania.search.core.conf.Configuration;

public class QueryConn extends BaseConn {

	/**
	 * Cleared after the first call and never reset, so each instance sends the handshake only
	 * once.
	 */
	boolean first_connect = true;

	public QueryConn(Configuration cfg) {
		super(cfg.getSockIp(), cfg.getQuerySockPort(), cfg.getSocketTimeOut());
	}

	@Override
	protected ByteBuffer buildCommand(int opt) {
		ByteBuffer bb = new ByteBuffer();
		if (first_connect) {
			// handshake header, zero-padded to 32 bytes
			bb.append(("BINARY /ver125 isearch7\n").getBytes());
			// The 24-byte header line leaves 8 zero bytes to add to reach 32.
			for (int i = bb.getUsed(); i < 32; i++) {
				bb.append((byte) 0);
			}
			first_connect = false;
		} else {
			bb.append(ControlerVariable.LOOPACK);
		}

		bb.append(opt);
		return bb;
	}

}
