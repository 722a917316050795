package com.veldania.search.core.net.control;

import com.veldania.common.VConvert;

/**
 * What the server tells of itself: its version, charset, the largest add it takes, its
 * distributed mode (2 for an fsearch target) and its index status.
 */
public class FeedInfo {
	public int version;
	public int feedBuffSize;
	public int distributedMode;
	public int indexStatus;
	String charset;

	public String getCharset() {
		return charset;
	}

	/**
	 * Four ints in the order of the fields above, then the charset name as an int length and its
	 * bytes.
	 */
	public FeedInfo bytes2Me(byte[] buf) throws Exception {
		version = VConvert.bytes2Int(buf, 0);
		feedBuffSize = VConvert.bytes2Int(buf, 4);
		distributedMode = VConvert.bytes2Int(buf, 8);
		indexStatus = VConvert.bytes2Int(buf, 12);
		// The name's length is at 16 and its bytes begin at 20, so a length of 5 reads bytes 20 to
		// 24. ISO-8859-1 maps each byte to one char, so no charset is needed to read the name.
		charset = new String(buf, 20, VConvert.bytes2Int(buf, 16), "ISO-8859-1");
		return this;
	}

	@Override
	public String toString() {
		return "FeedInfo [version=" + version + ", charset=" + charset + ", feedBuffSize=" + feedBuffSize
				+ ", distributedMode=" + distributedMode + ", indexStatus=" + indexStatus + "]";
	}
}
