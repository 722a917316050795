/*
 * Builds command buffers for the index port. The first command from an instance starts with a
 * 32-byte text handshake. Each later command starts with LOOPACK instead. The opt code always
 * follows the header.
 */
package com.veldania.search.core.net.control;

import com.veldania.common.ByteBuffer;
import com.veldania.search.core.conf.Configuration;

/**
 * 控制端口连接
 * 
 */
public class IndexConn extends BaseConn {

	public IndexConn(Configuration cfg) {
		super(cfg.getSockIp(), cfg.getIndexSockPort(), cfg.getSocketTimeOut());
	}

	/**
	 * Nothing in this class sets this back to true, so only the first buildCommand call on an
	 * instance adds the handshake.
	 */
	boolean first_connect = true;

	@Override
	protected ByteBuffer buildCommand(int opt) {
		ByteBuffer bb = new ByteBuffer();
		if (first_connect) {
			// handshake header, zero-padded to 32 bytes
			bb.append(("BINARY /ver125 isearch7\n").getBytes());
			// The header line is 24 bytes, so this loop adds 8 zero bytes to reach 32.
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
