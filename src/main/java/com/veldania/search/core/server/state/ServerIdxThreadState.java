package com.veldania.search.core.server.state;

import com.veldania.common.VConvert;

/**
 * One index thread of the server: how many articles it received and how many it indexed.
 */
public class ServerIdxThreadState {
	String name;
	long received;
	long indexed;

	/**
	 * An int length and the thread's name, then the two long counts.
	 */
	public int bytes2Me(byte[] buf, int start, String charset) throws Exception {
		// Layout: 4 bytes of length, len bytes of name, then 8 + 8 bytes of counts. The total is
		// 20 + len, which is returned so the caller can advance.
		int len = VConvert.bytes2Int(buf, start);
		// len counts bytes, not characters.
		name = new String(buf, start + 4, len, charset);
		received = VConvert.bytes2Long(buf, start + 4 + len);
		indexed = VConvert.bytes2Long(buf, start + 12 + len);
		return 20 + len;
	}

	public long getReceived() {
		return received;
	}

	public long getIndexed() {
		return indexed;
	}

	@Override
	public String toString() {
		return "ServerIdxThreadState [name=" + name + ", received=" + received + ", indexed=" + indexed + "]";
	}
}
