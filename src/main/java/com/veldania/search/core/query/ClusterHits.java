/*
 * Decodes a cluster reply into groups, each pairing its shared words with the hits that belong to
 * it. words and hits are parallel lists, so index i of both is the same group. size, getWords and
 * getHits read them by that index once bytes2Me has filled them.
 */
package com.veldania.search.core.query;

import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.db.struct.FieldInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The matching articles grouped by the words they share.
 */
public class ClusterHits {
	SearchSystem ss;
	List<List<DmkWord>> words;
	List<List<Hit>> hits;

	public ClusterHits(SearchSystem ss) {
		this.ss = ss;
	}

	/**
	 * An int group count; each group an int word count, its words as DmkWord reads them, an int
	 * hit count and its hits as Hit reads them.
	 */
	public ClusterHits bytes2Me(byte[] buf, FieldInfo info) throws Exception {
		// The charset is read from ss.feedinfo, which must be set before any decode.
		String charset = ss.feedinfo.getCharset();
		int n = VConvert.bytes2Int(buf, 0);
		int start = 4;
		words = new ArrayList<List<DmkWord>>(n);
		hits = new ArrayList<List<Hit>>(n);
		for (int i = 0; i < n; i++) {
			int wn = VConvert.bytes2Int(buf, start);
			start += 4;
			List<DmkWord> ws = new ArrayList<DmkWord>(wn);
			for (int j = 0; j < wn; j++) {
				DmkWord w = new DmkWord();
				// Each decoder returns how many bytes it read and start advances by that amount,
				// so one wrong size shifts every later record.
				start += w.byte2Me(buf, start, info, charset);
				ws.add(w);
			}
			// The hit count follows the group's last word; a count of zero leaves the group's hit
			// list empty.
			int hn = VConvert.bytes2Int(buf, start);
			start += 4;
			List<Hit> hs = new ArrayList<Hit>(hn);
			for (int j = 0; j < hn; j++) {
				Hit h = new Hit(ss);
				start += h.bytes2Me(buf, start, ss.getInfos(), charset);
				hs.add(h);
			}
			words.add(ws);
			hits.add(hs);
		}
		return this;
	}

	public int size() {
		return words.size();
	}

	public List<DmkWord> getWords(int i) {
		return words.get(i);
	}

	public List<Hit> getHits(int i) {
		return hits.get(i);
	}

	@Override
	public String toString() {
		StringBuffer strb = new StringBuffer();
		strb.append("cluster groups:").append(words.size()).append("\n");
		for (int i = 0; i < words.size(); i++) {
			strb.append("group-").append(i).append(" words:");
			for (DmkWord w : words.get(i))
				strb.append(" ").append(w.getWord());
			strb.append(" hits:");
			for (Hit h : hits.get(i))
				strb.append(" ").append(h.getId());
			strb.append("\n");
		}
		return strb.toString();
	}
}
