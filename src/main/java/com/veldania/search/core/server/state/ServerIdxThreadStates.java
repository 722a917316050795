/*
 * Decodes a buffer of index thread states: an int count at offset 0, then that many records laid
 * end to end.
 */
package com.veldania.search.core.server.state;

import com.veldania.common.VConvert;

import java.util.ArrayList;
import java.util.List;

public class ServerIdxThreadStates {
	List<ServerIdxThreadState> states = new ArrayList<ServerIdxThreadState>();

	/**
	 * An int count, then each thread's state.
	 */
	public ServerIdxThreadStates bytes2Me(byte[] buf, String charset) throws Exception {
		int n = VConvert.bytes2Int(buf, 0);
		int start = 4;
		for (int i = 0; i < n; i++) {
			ServerIdxThreadState s = new ServerIdxThreadState();
			// Each record returns the bytes it took, which moves start to the next record. States
			// are appended, so decoding twice into one object keeps both sets.
			start += s.bytes2Me(buf, start, charset);
			states.add(s);
		}
		return this;
	}

	public int size() {
		return states.size();
	}

	public ServerIdxThreadState get(int i) {
		return states.get(i);
	}
}
