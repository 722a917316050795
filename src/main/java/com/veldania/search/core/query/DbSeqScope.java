package com.veldania.search.core.query;

import com.veldania.common.VConvert;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The range of sequence values that each host of the library holds.
 */
public class DbSeqScope {
	/**
	 * Keeps the server's host order. A repeated host number overwrites the range but keeps its
	 * first place.
	 */
	Map<Integer, long[]> scopes = new LinkedHashMap<Integer, long[]>();

	/**
	 * An int host count, then per host its int number and the long lowest and highest sequence
	 * values.
	 */
	public DbSeqScope bytes2Me(byte[] buf) {
		// Calling this again adds to the scopes already read.
		int n = VConvert.bytes2Int(buf, 0);
		for (int i = 0; i < n; i++) {
			// Each host takes 20 bytes: an int number and two longs. The third host (i = 2) starts
			// at 44.
			int start = 4 + i * 20;
			scopes.put(VConvert.bytes2Int(buf, start),
					new long[] { VConvert.bytes2Long(buf, start + 4), VConvert.bytes2Long(buf, start + 12) });
		}
		return this;
	}

	public Map<Integer, long[]> getScopes() {
		return scopes;
	}

	@Override
	public String toString() {
		StringBuffer strb = new StringBuffer("DbSeqScope");
		for (Map.Entry<Integer, long[]> en : scopes.entrySet())
			strb.append(" [host=").append(en.getKey()).append(" seq ").append(en.getValue()[0]).append("..")
					.append(en.getValue()[1]).append("]");
		return strb.toString();
	}
}
