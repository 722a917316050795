package com.veldania.search.core.query;

import com.veldania.common.VConvert;
import com.veldania.search.core.conf.SpecialIdxParser;
import com.veldania.search.core.db.struct.FieldInfo;

import java.util.Arrays;

/**
 * One group of a group query: its key, the number of articles in it and the sums asked for.
 */
public class GroupHit {
	Comparable key;
	String label;
	int num;
	long[] sums;

	public Comparable getKey() {
		return key;
	}

	public int getNum() {
		return num;
	}

	public long[] getSumValues() {
		return sums;
	}

	/**
	 * A number field's key is a long (a bucket's begin), any other key an int length and the text
	 * with a trailing terminator; then the int count. Returns the bytes consumed.
	 */
	public int byte2Me(byte[] buf, int start, FieldInfo info, String charset, SpecialIdxParser sparser)
			throws Exception {
		int start_bak = start;
		// Int, 64-bit and bit fields all arrive as an 8-byte long.
		if (info.isIntField() || info.isInt64Field() || info.isBitField()) {
			long v = VConvert.bytes2Long(buf, start);
			start += 8;
			key = v;
			// Without a parser, label stays null and toString shows the key alone.
			if (sparser != null)
				label = sparser.getFieldEnumLabel(info.getName(), v);
		} else {
			int len = VConvert.bytes2Int(buf, start);
			start += 4;
			// len counts the terminator, so len - 1 bytes are text while len bytes are skipped.
			// "ab" has len 3 and takes 7 bytes with its length.
			key = new String(buf, start, len - 1, charset);
			start += len;
		}
		num = VConvert.bytes2Int(buf, start);
		start += 4;
		return start - start_bak;
	}

	/**
	 * Reads n longs and returns 8 * n; 3 sums take 24 bytes.
	 */
	public int byte2SumValues(byte[] buf, int start, int n) {
		sums = new long[n];
		for (int i = 0; i < n; i++)
			sums[i] = VConvert.bytes2Long(buf, start + i * 8);
		return n * 8;
	}

	@Override
	public String toString() {
		return key + (label == null ? "" : "(" + label + ")") + "=" + num + (sums == null ? "" : " sum=" + Arrays.toString(sums));
	}
}
