package com.veldania.search.core.query;

import com.veldania.common.VConvert;
import com.veldania.search.core.db.struct.FieldInfo;

/**
 * Words associated with the query and how often each pair of them occurs in one article.
 */
public class WamHits extends WordCloudHits {
	int[][] matrix;

	/**
	 * Reads the words as WordCloudHits does, then a word-by-word matrix of 4-byte counts, row by
	 * row.
	 */
	@Override
	public int bytes2Me(byte[] buf, int start, FieldInfo info, String charset) throws Exception {
		int start_bak = start;
		// The base class's byte count moves start past the words before the matrix.
		start += super.bytes2Me(buf, start, info, charset);
		int n = getWordnum();
		// n words give n * n ints, so 5 words mean 100 bytes after the words.
		matrix = new int[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				matrix[i][j] = VConvert.bytes2Int(buf, start);
				start += 4;
			}
		}
		// Counts words and matrix together, so a caller can keep reading after them.
		return start - start_bak;
	}

	public int getMatrixValue(int i, int j) {
		return matrix[i][j];
	}

	@Override
	public String toString() {
		StringBuffer strb = new StringBuffer(super.toString());
		for (int[] row : matrix) {
			for (int j = 0; j < row.length; j++)
				strb.append(j > 0 ? "\t" : "").append(row[j]);
			strb.append("\n");
		}
		return strb.toString();
	}
}
