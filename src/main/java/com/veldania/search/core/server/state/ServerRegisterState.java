package com.veldania.search.core.server.state;

import com.veldania.common.VConvert;

/**
 * Whether the server is registered, and what it says of it.
 */
public class ServerRegisterState {
	boolean registered;
	String message;

	public boolean isRegistered() {
		return registered;
	}

	/**
	 * One byte, 1 when registered, then an int length and the message.
	 */
	public ServerRegisterState bytes2Me(byte[] buf, String charset) throws Exception {
		// Any flag byte other than 1 means not registered.
		registered = buf[0] == 1;
		// The message starts at byte 5, after the flag byte and the 4-byte length.
		message = new String(buf, 5, VConvert.bytes2Int(buf, 1), charset);
		return this;
	}

	@Override
	public String toString() {
		return "ServerRegisterState [registered=" + registered + ", message=" + message + "]";
	}
}
