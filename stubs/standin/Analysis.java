/*
 * Part of the stand-in for the search engine server (see StandInServer): the analysis queries,
 * computed over the committed articles the Term matches.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.veldania.common.VConvert;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.net.control.ControlerVariable;

public class Analysis {
	static final String SENTENCE_END = "。！？!?；;";

	/**
	 * Articles whose target field is equal (an article field's digest, a byte16 field's value) are
	 * one group: its first hit carries the group size as copy count, then up to dCMax copies with
	 * copy count 0. Pages over the groups; COPIES orders them by size.
	 */
	static byte[] distinct(StandInServer s, Query q, List<Article> l) throws Exception {
		FieldInfo fi = target(s, q);
		Map<String, List<Article>> m = new LinkedHashMap<String, List<Article>>();
		for (Article a : l) {
			String v = a.getString(fi.getName());
			String k = fi.isArticleField() ? VConvert.byteArrayToHex(Words.digest(v == null ? "" : v)) : String.valueOf(v);
			m.computeIfAbsent(k, x -> new ArrayList<Article>()).add(a);
		}
		List<List<Article>> groups = new ArrayList<List<Article>>(m.values());
		if (q.orderby == 3)
			groups.sort((x, y) -> y.size() - x.size());
		List<List<Article>> page = StandInServer.page(q, groups);
		Out body = new Out();
		int records = 0;
		for (List<Article> g : page) {
			s.hit(body, q, g.get(0), g.size());
			records++;
			for (int i = 1; i < g.size() && i <= q.dCMax; i++, records++)
				s.hit(body, q, g.get(i), 0);
		}
		Out o = new Out();
		o.appendInt(records).appendInt(page.size());
		o.appendInt(q.sumtype == 0 ? 0 : groups.size()).appendInt(q.sumtype == 0 ? 0 : l.size());
		o.append(body);
		return o.getBytes();
	}

	static byte[] answer(StandInServer s, int op, byte[] body) throws Exception {
		switch (op) {
		case ControlerVariable.ICTRL_DISTINCT_SELECTALL: {
			Query q = s.query(body);
			return distinct(s, q, s.matching(q));
		}
		case ControlerVariable.OPT_DATAMINING_KEYWORDS:
			return keyWords(s, s.query(body));
		case ControlerVariable.COUNT_GROUP:
			return group(s, s.query(body));
		case ControlerVariable.COUNT_CUBE:
			return cube(s, s.query(body));
		case ControlerVariable.OPT_DATAMINING_WORDClOUD:
			return wordCloud(s, s.query(body), false);
		case ControlerVariable.OPT_DATAMINING_WAM:
			return wordCloud(s, s.query(body), true);
		case ControlerVariable.OPT_DATAMINING_CLUSTER:
			return cluster(s, s.query(body));
		case ControlerVariable.MINING_SUMMARY_QUERY:
			return summary(s, s.query(body));
		case ControlerVariable.DB_SEQ_SCOPE:
			return seqScope(s);
		default:
			throw new StandInServer.Refusal(ControlerVariable.ERR_OPERATION_NO, "unknown operation " + op);
		}
	}

	static FieldInfo target(StandInServer s, Query q) throws Exception {
		FieldInfo fi = q.targetfn == null ? null : s.db().find(q.targetfn);
		if (fi == null)
			throw new StandInServer.Refusal(ControlerVariable.ERR_QUERY, "no target field " + q.targetfn);
		return fi;
	}

	/**
	 * A page of hits as ARTICLE_SEARCH answers, each hit's weight being how often the query's
	 * words occur in the target field XX, and its keywords value "01XX" those counts as
	 * tab-separated word:count. Both are patched into the hit that StandInServer.hit writes: the
	 * weight at byte 8, and a keywords record appended to the article, which the reader takes last.
	 */
	static byte[] keyWords(StandInServer s, Query q) throws Exception {
		FieldInfo fi = target(s, q);
		List<Article> l = s.matching(q);
		List<Article> page = StandInServer.page(q, l);
		Out o = new Out();
		int total = q.sumtype == 0 ? 0 : l.size();
		o.appendInt(page.size()).appendInt(page.size()).appendInt(total).appendInt(total);
		for (Article a : page) {
			String text = a.getString(fi.getName());
			int weight = 0;
			List<String> counts = new ArrayList<String>();
			for (String w : new LinkedHashSet<String>(q.keyWords())) {
				int c = Words.occurrences(text, w);
				weight += c;
				counts.add(w + ":" + c);
			}
			Out h = new Out();
			s.hit(h, q, a, 1);
			byte[] b = h.getBytes();
			byte[] kw = String.join("\t", counts).getBytes(StandInServer.CHARSET);
			o.append(b, 0, 8);
			o.appendInt(weight).append(b, 12, 20);
			o.appendInt(VConvert.bytes2Int(b, 32) + 6 + kw.length).append(b, 36, b.length - 36);
			o.append((byte) fi.getSn()).append((byte) 1).append(kw.length).append(kw);
		}
		return o.getBytes();
	}

	static boolean numeric(FieldInfo fi) {
		return fi.isIntField() || fi.isInt64Field() || fi.isBitField();
	}

	/**
	 * The group keys of an article: a number's bucket begin when step > 0 (else the number), each
	 * path of a category value, each keyword, or the whole text.
	 */
	static List<Object> keys(Article a, FieldInfo fi, long begin, long step) {
		List<Object> l = new ArrayList<Object>();
		String v = a.getString(fi.getName());
		if (v == null)
			return l;
		if (numeric(fi)) {
			long n = Query.number(a, fi);
			l.add(step > 0 ? begin + Math.floorDiv(n - begin, step) * step : n);
		} else if (fi.isCateField() || fi.getType() == 16) {
			for (String p : v.split(fi.isCateField() ? "," : "\t")) {
				if (p.length() > 0 && !l.contains(p))
					l.add(p);
			}
		} else
			l.add(v);
		return l;
	}

	static void appendKey(Out o, FieldInfo fi, Object k) throws Exception {
		if (numeric(fi))
			o.appendLong((Long) k);
		else
			o.appendText((String) k, StandInServer.CHARSET);
	}

	static class Group {
		Object key;
		int num;
		long[] sums;
		Map<Object, Group> subs = new LinkedHashMap<Object, Group>();

		Group(Object key, int sumNum) {
			this.key = key;
			sums = new long[sumNum];
		}

		static Group of(Map<Object, Group> m, Object key, int sumNum) {
			return m.computeIfAbsent(key, k -> new Group(k, sumNum));
		}

		static List<Group> byNum(Map<Object, Group> m) {
			List<Group> l = new ArrayList<Group>(m.values());
			l.sort((x, y) -> y.num - x.num);
			return l;
		}
	}

	/**
	 * Article counts per key, with the sums of the fields the header's return fields name; the
	 * page of groups by count.
	 */
	static byte[] group(StandInServer s, Query q) throws Exception {
		FieldInfo fi = target(s, q);
		List<Article> l = s.matching(q);
		Map<Object, Group> m = new LinkedHashMap<Object, Group>();
		for (Article a : l) {
			for (Object k : keys(a, fi, q.groupBegin, q.groupStep)) {
				Group g = Group.of(m, k, q.retfnum);
				g.num++;
				for (int i = 0; i < q.retfnum; i++)
					g.sums[i] += Query.number(a, s.infos.get(q.retFields[i * 2]));
			}
		}
		List<Group> page = StandInServer.page(q, Group.byNum(m));
		Out o = new Out();
		o.appendInt(page.size()).appendInt(m.size()).appendInt(l.size());
		o.append(fi.getName().getBytes(StandInServer.CHARSET));
		if (q.retfnum > 0)
			o.appendInt(q.retfnum);
		for (Group g : page) {
			appendKey(o, fi, g.key);
			o.appendInt(g.num);
			for (int i = 0; i < q.retfnum; i++)
				o.appendLong(g.sums[i]);
		}
		return o.getBytes();
	}

	/**
	 * Article counts per first key (bucketed as group does) and second field value; first keys by
	 * count, at most cube2fMax second values each when it is > 0.
	 */
	static byte[] cube(StandInServer s, Query q) throws Exception {
		FieldInfo f1 = target(s, q);
		FieldInfo f2 = q.cube2fn == null ? null : s.infos.find(q.cube2fn);
		if (f2 == null)
			throw new StandInServer.Refusal(ControlerVariable.ERR_QUERY, "no cube field " + q.cube2fn);
		List<Article> l = s.matching(q);
		Map<Object, Group> m = new LinkedHashMap<Object, Group>();
		for (Article a : l) {
			for (Object k1 : keys(a, f1, q.groupBegin, q.groupStep)) {
				Group g = Group.of(m, k1, 0);
				g.num++;
				for (Object k2 : keys(a, f2, 0, 0))
					Group.of(g.subs, k2, 0).num++;
			}
		}
		Out cells = new Out();
		int n = 0;
		for (Group g : Group.byNum(m)) {
			List<Group> subs = Group.byNum(g.subs);
			for (int i = 0; i < subs.size() && (q.cube2fMax <= 0 || i < q.cube2fMax); i++, n++) {
				appendKey(cells, f1, g.key);
				cells.appendInt(subs.get(i).num);
				appendKey(cells, f2, subs.get(i).key);
				cells.appendInt(subs.get(i).num);
			}
		}
		Out o = new Out();
		o.appendInt(n).appendInt(l.size());
		o.append((f1.getName() + f2.getName()).getBytes(StandInServer.CHARSET));
		o.append(cells);
		return o.getBytes();
	}

	/**
	 * The words of an article's target field (keywords of a keywords field) with their counts, at
	 * most the limit most frequent when it is > 0.
	 */
	static Map<String, Integer> docWords(Article a, FieldInfo fi, int limit) {
		String v = a.getString(fi.getName());
		Map<String, Integer> m = new LinkedHashMap<String, Integer>();
		if (v == null)
			return m;
		if (fi.getType() == 16) {
			for (String w : v.split("\t")) {
				if (w.length() > 0)
					m.merge(w, 1, Integer::sum);
			}
		} else
			m = Words.count(v);
		if (limit <= 0 || m.size() <= limit)
			return m;
		List<Map.Entry<String, Integer>> es = new ArrayList<Map.Entry<String, Integer>>(m.entrySet());
		es.sort((x, y) -> y.getValue() - x.getValue());
		Map<String, Integer> top = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, Integer> e : es.subList(0, limit))
			top.put(e.getKey(), e.getValue());
		return top;
	}

	/**
	 * Per word of the documents: {documents holding it, total occurrences}; the words ordered by
	 * occurrences, then documents, then first occurrence.
	 */
	static LinkedHashMap<String, int[]> wordStats(List<Map<String, Integer>> docs) {
		Map<String, int[]> m = new LinkedHashMap<String, int[]>();
		for (Map<String, Integer> d : docs) {
			for (Map.Entry<String, Integer> e : d.entrySet()) {
				int[] st = m.computeIfAbsent(e.getKey(), k -> new int[2]);
				st[0]++;
				st[1] += e.getValue();
			}
		}
		List<Map.Entry<String, int[]>> es = new ArrayList<Map.Entry<String, int[]>>(m.entrySet());
		es.sort((x, y) -> x.getValue()[1] != y.getValue()[1] ? y.getValue()[1] - x.getValue()[1]
				: y.getValue()[0] - x.getValue()[0]);
		LinkedHashMap<String, int[]> r = new LinkedHashMap<String, int[]>();
		for (Map.Entry<String, int[]> e : es)
			r.put(e.getKey(), e.getValue());
		return r;
	}

	static int idf100(int n, int docnum) {
		return docnum == 0 ? 0 : (int) Math.round(100 * Math.log((double) n / docnum));
	}

	static void appendWord(Out o, String w, int docnum, int idf100, int mark) throws Exception {
		o.appendText(w, StandInServer.CHARSET).appendInt(docnum).appendInt(idf100).appendInt(mark);
	}

	static List<Map<String, Integer>> docWords(List<Article> docs, FieldInfo fi, int limit) {
		List<Map<String, Integer>> l = new ArrayList<Map<String, Integer>>();
		for (Article a : docs)
			l.add(docWords(a, fi, limit));
		return l;
	}

	/**
	 * Over the page of matching articles, each using its clusterWordNumLimitPerDoc most frequent
	 * words: the maxKeyWords most frequent words with docnum, idf*100 = round(100 ln(N/docnum))
	 * and mark = occurrences; for WAM then the matrix of documents holding both words, diagonal
	 * docnum.
	 */
	static byte[] wordCloud(StandInServer s, Query q, boolean wam) throws Exception {
		FieldInfo fi = target(s, q);
		List<Map<String, Integer>> docs = docWords(StandInServer.page(q, s.matching(q)), fi, q.clusterWordNumLimitPerDoc);
		List<String> words = new ArrayList<String>();
		Out o = new Out();
		LinkedHashMap<String, int[]> st = wordStats(docs);
		for (Map.Entry<String, int[]> e : st.entrySet()) {
			if (q.maxKeyWords > 0 && words.size() >= q.maxKeyWords)
				break;
			words.add(e.getKey());
		}
		o.appendInt(words.size());
		for (String w : words)
			appendWord(o, w, st.get(w)[0], idf100(docs.size(), st.get(w)[0]), st.get(w)[1]);
		for (int i = 0; wam && i < words.size(); i++) {
			for (int j = 0; j < words.size(); j++) {
				int n = 0;
				for (Map<String, Integer> d : docs)
					n += d.containsKey(words.get(i)) && d.containsKey(words.get(j)) ? 1 : 0;
				o.appendInt(n);
			}
		}
		return o.getBytes();
	}

	/**
	 * Greedy grouping of the page of matching articles. The words: each article's
	 * clusterWordNumLimitPerDoc most frequent, at most clusterWordTotalMaxLimit overall (those in
	 * most articles), less those every article holds. Each group takes the word held by most
	 * ungrouped articles and all ungrouped articles holding it; its words are those held by at
	 * least half of its articles, its hits the first clusterMaxDocInGroup; at most clusterMaxGroup
	 * groups.
	 */
	static byte[] cluster(StandInServer s, Query q) throws Exception {
		FieldInfo fi = target(s, q);
		List<Article> arts = StandInServer.page(q, s.matching(q));
		List<Map<String, Integer>> docs = docWords(arts, fi, q.clusterWordNumLimitPerDoc);
		LinkedHashMap<String, int[]> st = wordStats(docs);
		List<String> vocab = new ArrayList<String>(st.keySet());
		vocab.sort((x, y) -> st.get(y)[0] - st.get(x)[0]);
		if (q.clusterWordTotalMaxLimit > 0 && vocab.size() > q.clusterWordTotalMaxLimit)
			vocab = vocab.subList(0, q.clusterWordTotalMaxLimit);
		boolean[] grouped = new boolean[docs.size()];
		Out body = new Out();
		int groups = 0;
		while (q.clusterMaxGroup <= 0 || groups < q.clusterMaxGroup) {
			String seed = null;
			int best = 0;
			for (String w : vocab) {
				if (docs.size() > 1 && st.get(w)[0] == docs.size())
					continue;
				int c = 0;
				for (int i = 0; i < docs.size(); i++)
					c += !grouped[i] && docs.get(i).containsKey(w) ? 1 : 0;
				if (c > best) {
					best = c;
					seed = w;
				}
			}
			if (seed == null)
				break;
			List<Integer> members = new ArrayList<Integer>();
			for (int i = 0; i < docs.size(); i++) {
				if (!grouped[i] && docs.get(i).containsKey(seed)) {
					members.add(i);
					grouped[i] = true;
				}
			}
			List<String> gw = new ArrayList<String>();
			Map<String, int[]> gst = new LinkedHashMap<String, int[]>();
			for (String w : vocab) {
				int[] x = new int[2];
				for (int i : members) {
					Integer c = docs.get(i).get(w);
					x[0] += c == null ? 0 : 1;
					x[1] += c == null ? 0 : c;
				}
				if (x[0] * 2 >= members.size()) {
					gw.add(w);
					gst.put(w, x);
				}
			}
			gw.sort((x, y) -> gst.get(y)[0] - gst.get(x)[0]);
			body.appendInt(gw.size());
			for (String w : gw)
				appendWord(body, w, gst.get(w)[0], idf100(docs.size(), st.get(w)[0]), gst.get(w)[1]);
			int hn = q.clusterMaxDocInGroup > 0 ? Math.min(q.clusterMaxDocInGroup, members.size()) : members.size();
			body.appendInt(hn);
			for (int i = 0; i < hn; i++)
				s.hit(body, q, arts.get(members.get(i)), 1);
			groups++;
		}
		Out o = new Out();
		o.appendInt(groups).append(body);
		return o.getBytes();
	}

	/**
	 * Where the sentences of a text start and end: each ends after a sign of SENTENCE_END; a part
	 * ended by a line break or the text's end counts only when endWithSign is off.
	 */
	static List<int[]> sentences(String t, boolean endWithSign) {
		List<int[]> l = new ArrayList<int[]>();
		int b = 0;
		for (int i = 0; i <= t.length(); i++) {
			boolean sign = i < t.length() && SENTENCE_END.indexOf(t.charAt(i)) >= 0;
			boolean brk = i == t.length() || t.charAt(i) == '\n' || t.charAt(i) == '\r';
			if (!sign && !brk)
				continue;
			int e = sign ? i + 1 : i;
			while (b < e && Character.isWhitespace(t.charAt(b)))
				b++;
			if (b < e && (sign || !endWithSign))
				l.add(new int[] { b, e });
			b = i + 1;
		}
		return l;
	}

	/**
	 * The sentences of the summary fields that hold a query word, over the page of matching
	 * articles, at most summaryMaxSentence; each with where it starts and ends in its field's
	 * text and its hit, sent with the first of its sentences (flag 1), not again (flag 0).
	 */
	static byte[] summary(StandInServer s, Query q) throws Exception {
		List<Article> l = s.matching(q);
		List<String> kws = q.keyWords();
		Out body = new Out();
		int num = 0, hits = 0;
		for (Article a : StandInServer.page(q, l)) {
			boolean first = true;
			for (String fn : q.summaryFields) {
				String t = a.getString(fn);
				for (int[] se : t == null ? new ArrayList<int[]>() : sentences(t, q.summaryEndWithSign != 0)) {
					if (num >= q.summaryMaxSentence)
						break;
					String sentence = t.substring(se[0], se[1]);
					boolean holds = false;
					for (String w : kws)
						holds |= Words.occurrences(sentence, w) > 0;
					if (!holds)
						continue;
					body.appendText(sentence, StandInServer.CHARSET).appendInt(se[0]).appendInt(se[1]);
					body.append((byte) (first ? 1 : 0));
					if (first)
						s.hit(body, q, a, 1);
					hits += first ? 1 : 0;
					first = false;
					num++;
				}
			}
		}
		int total = q.sumtype == 0 ? 0 : l.size();
		Out o = new Out();
		o.appendInt(num).appendInt(hits).appendInt(hits).appendInt(total).appendInt(total).append(body);
		return o.getBytes();
	}

	/**
	 * One host, 0, with the lowest and highest sequence value held; no host when none is.
	 */
	static byte[] seqScope(StandInServer s) throws Exception {
		FieldInfo seq = s.db().getSeqFI();
		Out o = new Out();
		if (seq == null || s.articles.isEmpty())
			return o.appendInt(0).getBytes();
		long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
		for (Article a : s.articles) {
			min = Math.min(min, a.getLong(seq.getName()));
			max = Math.max(max, a.getLong(seq.getName()));
		}
		return o.appendInt(1).appendInt(0).appendLong(min).appendLong(max).getBytes();
	}
}
