package com.veldania.search.core.query;

import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.db.struct.FieldInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Article counts per pair of a first field value (or bucket) and a second field value.
 */
public class CubeHits {
	SearchSystem ss;
	int articleTotal;
	List<GroupHit[]> cells;

	public CubeHits(SearchSystem ss) {
		this.ss = ss;
	}

	/**
	 * An int cell count, the int article total, the two 2-byte field names, then each cell as two
	 * GroupHit records: the first field's key and the second's, each with the cell's count.
	 */
	public CubeHits bytes2Me(byte[] buf) throws Exception {
		String charset = ss.feedinfo.getCharset();
		int size = VConvert.bytes2Int(buf, 0);
		articleTotal = VConvert.bytes2Int(buf, 4);
		// The two field names are two bytes each, at offsets 8 and 10. Their FieldInfos decide how
		// each key is read.
		FieldInfo f1 = ss.getInfos().find(new String(buf, 8, 2, charset));
		FieldInfo f2 = ss.getInfos().find(new String(buf, 10, 2, charset));
		// Cells start after the 12-byte head.
		int start = 12;
		cells = new ArrayList<GroupHit[]>(size);
		for (int i = 0; i < size; i++) {
			GroupHit[] cell = { new GroupHit(), new GroupHit() };
			// The records vary in length, so start advances by what each one consumed.
			start += cell[0].byte2Me(buf, start, f1, charset, ss.getSpecialIdxParser());
			start += cell[1].byte2Me(buf, start, f2, charset, ss.getSpecialIdxParser());
			cells.add(cell);
		}
		return this;
	}

	public int size() {
		return cells.size();
	}

	public Comparable getKey1(int i) {
		return cells.get(i)[0].getKey();
	}

	public Comparable getKey2(int i) {
		return cells.get(i)[1].getKey();
	}

	/**
	 * Both records carry the cell's count; the first is used.
	 */
	public int getNum(int i) {
		return cells.get(i)[0].getNum();
	}

	public int getTotalOfArticle() {
		return articleTotal;
	}

	@Override
	public String toString() {
		StringBuffer strb = new StringBuffer();
		strb.append("total article:").append(articleTotal).append(" cells:").append(cells.size()).append("\n");
		for (GroupHit[] cell : cells)
			strb.append(cell[0].getKey()).append(" / ").append(cell[1].getKey()).append(" = ").append(cell[0].getNum()).append("\n");
		return strb.toString();
	}
}
