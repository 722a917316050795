package com.veldania.search.core.query;

import com.veldania.common.VConvert;

/**
 * A word of a tokenized text and its part of speech.
 */
public class XWord {
	String word;
	String pos;

	public String getWord() {
		return word;
	}

	public String getPos() {
		return pos;
	}

	/**
	 * Reads a 4-byte length, the word with a trailing terminator, then the part of speech the same
	 * way; returns the bytes consumed.
	 */
	public int byte2Me(byte[] buf, int start, String charset) throws Exception {
		int start_bak = start;
		int len = VConvert.bytes2Int(buf, start);
		start += 4;
		// len counts the terminator: len - 1 bytes are text and len bytes are skipped. The word
		// "ab" with part of speech "n" takes 4 + 3 + 4 + 2 = 13 bytes.
		word = new String(buf, start, len - 1, charset);
		start += len;
		len = VConvert.bytes2Int(buf, start);
		start += 4;
		pos = new String(buf, start, len - 1, charset);
		start += len;
		return start - start_bak;
	}

	@Override
	public String toString() {
		return word + "/" + pos;
	}
}
