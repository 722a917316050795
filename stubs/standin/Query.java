/*
 * Part of the stand-in for the search engine server (see StandInServer): a Term as the server
 * reads it, and whether an article matches it.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.veldania.common.VConvert;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.query.Term;

/**
 * The header fields at the offsets TermHeader.toByteBuffer writes them, then the field terms.
 */
public class Query {
	int type, orderby, sumtype, schbegin, schlen, simhashThreshold, groupType, cubeType, cube2fMax, dCMax,
			distinctKeyDoc, retfnum, maxKeyWords, clusterMaxLoop, clusterMinWordNum, clusterMaxGroup,
			clusterMaxDocInGroup, clusterWordNumLimitPerDoc, clusterWordTotalMaxLimit, focusOn,
			summaryMaxSentence, summaryEndWithSign;
	String orderbyfn, targetfn, cube2fn, heatFunc;
	long groupBegin, groupStep;
	double clusterDistance;
	byte[] retFields;
	List<String> summaryFields = new ArrayList<String>();
	List<Cond> conds = new ArrayList<Cond>();
	int length;

	/**
	 * One field term: the field, its operator and operands.
	 */
	static class Cond {
		FieldInfo fi;
		int op;
		long[] nums;
		String[] strs;
		byte[][] bins;
		int rate;
		Expr expr;
	}

	static String name(byte[] b, int p) {
		return b[p] == 0 ? null : new String(b, p, 2);
	}

	static int i4(byte[] b, int p) {
		return VConvert.bytes2Int(b, p);
	}

	static short i2(byte[] b, int p) {
		return (short) ((b[p] & 0xff) | (b[p + 1] << 8));
	}

	public Query(byte[] b, int start, FieldInfos infos, String charset) throws Exception {
		int p = start;
		type = i4(b, p);
		orderby = b[p + 4];
		orderbyfn = name(b, p + 5);
		sumtype = b[p + 7];
		schbegin = i4(b, p + 8);
		schlen = i4(b, p + 12);
		simhashThreshold = b[p + 16];
		targetfn = name(b, p + 17);
		groupType = b[p + 19];
		groupBegin = VConvert.bytes2Long(b, p + 20);
		groupStep = VConvert.bytes2Long(b, p + 28);
		cubeType = b[p + 36];
		cube2fn = name(b, p + 37);
		cube2fMax = i4(b, p + 39);
		dCMax = i4(b, p + 43);
		distinctKeyDoc = b[p + 47];
		retfnum = i4(b, p + 48);
		retFields = Arrays.copyOfRange(b, p + 52, p + 52 + retfnum * 2);
		maxKeyWords = i2(b, p + 132);
		clusterDistance = VConvert.bytes2double(b, p + 134);
		clusterMaxLoop = i4(b, p + 142);
		clusterMinWordNum = i4(b, p + 146);
		clusterMaxGroup = i2(b, p + 150);
		clusterMaxDocInGroup = i2(b, p + 152);
		clusterWordNumLimitPerDoc = i2(b, p + 154);
		clusterWordTotalMaxLimit = i2(b, p + 156);
		focusOn = i2(b, p + 158);
		int heatFuncLen = i2(b, p + 160);
		for (int i = 0; i < 5 && b[p + 162 + i * 2] != 0; i++)
			summaryFields.add(name(b, p + 162 + i * 2));
		summaryMaxSentence = i2(b, p + 172);
		summaryEndWithSign = b[p + 174];
		p += 175;
		int n = i4(b, p);
		p += 4;
		for (int i = 0; i < n; i++) {
			Cond c = new Cond();
			c.fi = infos.find(new String(b, p, 2));
			if (c.fi == null)
				throw new Exception("no field named " + new String(b, p, 2));
			c.op = b[p + 2];
			p = readOperands(c, b, p + 3, charset);
			conds.add(c);
		}
		if (orderby == 7 && heatFuncLen > 0) {
			heatFunc = new String(b, p, heatFuncLen - 1);
			p += heatFuncLen;
		}
		length = p - start;
	}

	private int readOperands(Cond c, byte[] b, int p, String charset) throws Exception {
		FieldInfo fi = c.fi;
		if (c.op == Term.INDEX || c.op == Term.SEARCH) {
			if (c.op == Term.SEARCH)
				c.rate = b[p++];
			int len = i4(b, p);
			c.strs = new String[] { new String(b, p + 4, len - 1, charset) };
			if (c.op == Term.INDEX)
				c.expr = Expr.parse(c.strs[0]);
			return p + 4 + len;
		}
		boolean bin = fi.isByte16Field() || fi.isArticleField();
		int n = 1;
		if (c.op == Term.BETWEEN)
			n = 2;
		else if (c.op == Term.IN || c.op == Term.NOTIN || (c.op == Term.COMPARE && !bin)) {
			n = i4(b, p);
			p += 4;
		}
		if (bin) {
			c.bins = new byte[n][];
			for (int i = 0; i < n; i++, p += 16)
				c.bins[i] = Arrays.copyOfRange(b, p, p + 16);
		} else if (fi.isStringField()) {
			c.strs = new String[n];
			for (int i = 0; i < n; i++) {
				int len = i4(b, p);
				c.strs[i] = new String(b, p + 4, len - 1, charset);
				p += 4 + len;
			}
		} else {
			int w = fi.isBitField() ? 1 : fi.isIntField() ? 4 : 8;
			c.nums = new long[n];
			for (int i = 0; i < n; i++, p += w)
				c.nums[i] = w == 1 ? b[p] : w == 4 ? i4(b, p) : VConvert.bytes2Long(b, p);
		}
		return p;
	}

	public boolean matches(Article a) {
		for (Cond c : conds) {
			if (!matches(c, a))
				return false;
		}
		return true;
	}

	static long number(Article a, FieldInfo fi) {
		return fi.isInt64Field() ? a.getLong(fi.getName()) : a.getInt(fi.getName());
	}

	private boolean matches(Cond c, Article a) {
		String fn = c.fi.getName();
		if (c.expr != null)
			return c.expr.eval(a.getString(fn));
		if (c.op == Term.SEARCH) {
			List<String> ws = Words.split(c.strs[0]);
			int hit = 0;
			for (String w : ws)
				hit += Words.occurrences(a.getString(fn), w) > 0 ? 1 : 0;
			return ws.size() > 0 && hit * 100 >= c.rate * ws.size();
		}
		if (c.bins != null) {
			byte[] v = c.fi.isArticleField() ? Words.digest(a.getString(fn) == null ? "" : a.getString(fn)) : a.getByteArray(fn);
			boolean in = false;
			for (byte[] x : c.bins)
				in |= Arrays.equals(x, v);
			return c.op == Term.NOTIN ? !in : in;
		}
		if (c.strs != null) {
			boolean in = false;
			for (String x : c.strs)
				in |= stringMatches(c.fi, a.getString(fn), x);
			return c.op == Term.NOTIN ? !in : in;
		}
		long v = number(a, c.fi);
		long x = c.nums[0];
		switch (c.op) {
		case Term.GREATTHAN:
			return v > x;
		case Term.LESSTHAN:
			return v < x;
		case Term.EQUAL:
			return v == x;
		case Term.UNEQUAL:
			return v != x;
		case Term.GREATEQUAL:
			return v >= x;
		case Term.LESSEQUAL:
			return v <= x;
		case Term.BETWEEN:
			return v >= x && v <= c.nums[1];
		case Term.BITAND:
			return (v & x) != 0;
		default:
			boolean in = false;
			for (long y : c.nums)
				in |= y == v;
			return c.op == Term.NOTIN ? !in : in;
		}
	}

	/**
	 * A category value holds comma-separated paths such as "com:新浪"; a term value matches a path
	 * and its children. Keywords are tab-separated.
	 */
	static boolean stringMatches(FieldInfo fi, String v, String x) {
		if (v == null)
			return false;
		if (fi.isCateField()) {
			for (String p : v.split(",")) {
				if (p.equals(x) || p.startsWith(x + ":"))
					return true;
			}
			return false;
		}
		if (fi.getType() == 16)
			return Arrays.asList(v.split("\t")).contains(x);
		return v.equals(x);
	}

	/**
	 * The positive words of the text terms: what relevance counts and summaries look for.
	 */
	public List<String> keyWords() {
		List<String> l = new ArrayList<String>();
		for (Cond c : conds) {
			if (c.expr != null)
				c.expr.words(l);
			else if (c.op == Term.SEARCH)
				l.addAll(Words.split(c.strs[0]));
		}
		return l;
	}

	/**
	 * How often the positive words occur in the article's text terms' fields.
	 */
	public int weight(Article a) {
		int w = 0;
		for (Cond c : conds) {
			if (c.expr == null && c.op != Term.SEARCH)
				continue;
			List<String> ws = new ArrayList<String>();
			if (c.expr != null)
				c.expr.words(ws);
			else
				ws.addAll(Words.split(c.strs[0]));
			for (String k : ws)
				w += Words.occurrences(a.getString(c.fi.getName()), k);
		}
		return w;
	}
}
