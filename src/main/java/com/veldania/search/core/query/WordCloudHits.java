package com.veldania.search.core.query;

import com.veldania.common.VConvert;
import com.veldania.search.core.db.struct.FieldInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The most frequent words of the target field over the matching articles.
 */
public class WordCloudHits {
	List<DmkWord> words;

	/**
	 * Reads a 4-byte word count, then the words as DmkWord reads them; returns the bytes consumed.
	 */
	public int bytes2Me(byte[] buf, int start, FieldInfo info, String charset) throws Exception {
		int start_bak = start;
		int n = VConvert.bytes2Int(buf, start);
		start += 4;
		words = new ArrayList<DmkWord>(n);
		for (int i = 0; i < n; i++) {
			DmkWord w = new DmkWord();
			// Word records vary in length, so start advances by what each one consumed.
			start += w.byte2Me(buf, start, info, charset);
			words.add(w);
		}
		// Includes the 4-byte count.
		return start - start_bak;
	}

	/**
	 * Valid only after bytes2Me.
	 */
	public int getWordnum() {
		return words.size();
	}

	public DmkWord getWord(int i) {
		return words.get(i);
	}

	@Override
	public String toString() {
		StringBuffer strb = new StringBuffer();
		strb.append("word number:").append(words.size()).append("\n");
		for (DmkWord w : words)
			strb.append(w).append("\n");
		return strb.toString();
	}
}
