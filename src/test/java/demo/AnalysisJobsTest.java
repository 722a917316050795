/*
 * Builds a custom field layout and one shared data set once for the whole class, then runs the
 * analysis programs and checks their printouts against what that data implies. After setup the
 * tests only read, so they can share the server. Most tests call forgetSystems first, so each
 * program connects on its own. The last tests check the grouping, distinct and WAM tree rules
 * directly: groupRules, distinctCopiesRules and removeRepeatOnHits use the eight car articles, and
 * wamCalculatorTree uses a hand-built matrix.
 */
package demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;
import com.veldania.search.core.query.GroupHits;
import com.veldania.search.core.query.Hit;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.query.WamHits;
import com.veldania.search.core.query.draw.WamCalculator;
import com.veldania.search.core.query.draw.WamHtml;
import com.veldania.search.core.query.draw.WamListHtml;
import com.veldania.search.core.util.HitsUtil;
import com.veldania.search.tools.Traverser;

import develop.ArticleBuilder;
import develop.ICtrlDistinctSelectAll;
import develop.TraverseData;
import standin.Out;
import standin.StandIn;
import standin.StandInServer;

/**
 * The analysis jobs (distinct, keywords, group, cube, word cloud, WAM, cluster, summary query,
 * traversal) run through their programs against the stand-in, then the rules they rest on.
 */
public class AnalysisJobsTest {
	/**
	 * Eight texts for the car articles. Entries 1 and 2 are identical, as are 0 and 5, which the
	 * distinct tests rely on, and only 6 lacks 北京.
	 */
	static final String[] TX = { "桑塔纳是一款老车。北京的出租车很多是桑塔纳！我们喜欢桑塔纳的耐用。",
			"福克斯在北京上市了。福克斯的油耗很低！我们试驾了福克斯，感觉不错。", "福克斯在北京上市了。福克斯的油耗很低！我们试驾了福克斯，感觉不错。",
			"桑塔纳和福克斯都在北京热卖。我们比较了两款车。桑塔纳更便宜", "北京车展开幕。我们看到了新款福克斯和桑塔纳。",
			"桑塔纳是一款老车。北京的出租车很多是桑塔纳！我们喜欢桑塔纳的耐用。", "上海的天气很好。我们去了外滩。", "北京的秋天很美。我们去了香山看红叶。北京烤鸭也很好吃！" };
	/**
	 * One author per text: the first name occurs at indexes 0, 2, 5 and 7, the second at 1 and 4,
	 * and the third at 3 and 6.
	 */
	static final String[] AU = { "张三", "李四", "张三", "王五", "李四", "张三", "王五", "张三" };
	/**
	 * Category paths per text. Index 3 carries two values, so across the cars the first path
	 * counts 5, the second 2 and the last 2.
	 */
	static final String[] MT = { "车:轿车", "车:轿车", "车:轿车", "车:轿车,车:SUV", "车:SUV", "车:轿车", "旅游", "旅游" };
	/**
	 * Millisecond constants; article i is dated BASE − i·DAY, so later indexes are older.
	 */
	static final long DAY = 86400000L, BASE = 1700000000000L;
	static StandInServer server;

	/**
	 * test2's fields the programs use, plus MT, ME, TC, SI; 40 articles of AddArticleDemo, the
	 * cars above (ID i+1, a day older each) and twice the builder's whole text (AU 赵六).
	 */
	@BeforeClass
	public static void start() throws Exception {
		// Field names and type codes are paired by index. Position 3, RQ, alone gets the two flags
		// set by i == 3, and setSortno(3) names the same position.
		String[] fs = { "TI", "AU", "IN", "RQ", "CT", "ID", "TX", "BY", "BI", "BJ", "MT", "ME", "TC", "SI" };
		int[] ts = { 1, 2, 3, 3, 5, 6, 7, 11, 13, 14, 5, 3, 5, 5 };
		FieldInfos infos = new FieldInfos();
		for (int i = 0; i < fs.length; i++)
			infos.add(new FieldInfo(i, fs[i], ts[i], 1, false, false, true, i == 3, i == 3, true));
		infos.setSortno(3);
		FileOutputStream out = new FileOutputStream("analysis.config");
		out.write(FieldInfosUtil.toByteBuffer(infos, "ISO-8859-1").getBytes());
		out.close();
		// Forgets any existing instance, so the next getInstance connects to the server started
		// with the layout just written.
		StandIn.forgetSystems();
		server = StandIn.start("SearchSystem.conf", "analysis.config", null);
		new AddArticleDemo().run(40);
		SearchSystem ss = SearchSystem.getInstance();
		List<Article> l = new ArrayList<Article>();
		// Indexes 0–7 are the cars, with IDs 1–8. Indexes 8 and 9 get IDs 108 and 109, the builder
		// text, a separate author and no SI, so cars() leaves them out.
		for (int i = 0; i < TX.length + 2; i++) {
			Article a = new Article(ss);
			boolean car = i < TX.length;
			a.setValue("ID", car ? i + 1 : 100 + i);
			a.setValue("TX", car ? TX[i] : text());
			a.setValue("AU", car ? AU[i] : "赵六");
			a.setValue("MT", car ? MT[i] : "车:轿车");
			a.setValue("RQ", new Date(BASE - i * DAY));
			// Cars get ME 1, 2, 3 repeating and IN i·10, from 0 through 70; groupRules' sums are
			// built from these.
			a.setValue("ME", car ? 1 + i % 3 : 3);
			a.setValue("TC", i % 2 == 0 ? "1:dg" : "1");
			a.setValue("SI", car ? (i % 2 == 0 ? "170" : "12") : null);
			a.setValue("BY", i % 3);
			a.setValue("IN", i * 10);
			l.add(a);
		}
		ss.addArticle(l);
		ss.commit();
	}

	static String text() throws Exception {
		Field f = ArticleBuilder.class.getDeclaredField("text");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	static int[] ints(String s, String regex) {
		Matcher m = Pattern.compile(regex).matcher(s);
		assertTrue(s, m.find());
		int[] r = new int[m.groupCount()];
		for (int i = 0; i < r.length; i++)
			r[i] = Integer.parseInt(m.group(i + 1));
		return r;
	}

	/**
	 * Selects the articles with SI 170 or 12; the group totals of 8 below show that these are just
	 * the eight cars.
	 */
	static Term cars(SearchSystem ss, Term.Sorter s) throws Exception {
		Term t = new Term(ss, s, Term.Counter.exact);
		t.andCategory("SI", new String[] { "170", "12" });
		return t;
	}

	@Test
	public void distinctQueryDemo() throws Exception {
		StandIn.forgetSystems();
		DistinctQueryDemo d = new DistinctQueryDemo();
		int[] n = ints(StandIn.capture(d::distinct), "本次返回不重复记录数：(\\d+) 总不重复记录数：(\\d+)总条数：(\\d+)");
		// Exactly one match is a duplicate, and one page returns at most 20 distinct records.
		assertEquals(n[2] - 1, n[1]);
		assertEquals(Math.min(20, n[1]), n[0]);
	}

	@Test
	public void ictrlDistinctSelectAll() throws Exception {
		StandIn.forgetSystems();
		ICtrlDistinctSelectAll d = new ICtrlDistinctSelectAll();
		int[] n = ints(StandIn.capture(() -> d.query("的")), "不重复记录: (\\d+)条,一共查到记录: (\\d+)条,此次返回记录：(\\d+)条");
		assertEquals(n[1] - 3, n[0]);
		assertEquals(10, n[2]);
	}

	@Test
	public void keyWordsQueryDemo() throws Exception {
		StandIn.forgetSystems();
		KeyWordsQueryDemo d = new KeyWordsQueryDemo();
		SearchSystem ss = SearchSystem.getInstance();
		Hits h = ss.collectKeyWords(d.createCriteria(ss, "的"));
		assertEquals(Math.min(20, h.getTotal()), h.size());
		for (int i = 0; i < h.size(); i++) {
			String tx = h.get(i).stringValue("TX");
			// A hit's weight is the count of 的 in its TX; TX[0] holds two, so its weight is 2.
			assertEquals(tx.length() - tx.replace("的", "").length(), h.get(i).getWeight());
			assertEquals("的:" + h.get(i).getWeight(), h.get(i).stringValue("01TX"));
		}
	}

	@Test
	public void groupDemo() throws Exception {
		StandIn.forgetSystems();
		String out = StandIn.capture(new GroupDemo()::group);
		Matcher m = Pattern.compile("(\\d+)=(\\d+)").matcher(out);
		int groups = 0, last = Integer.MAX_VALUE;
		for (; m.find(); groups++) {
			assertEquals(0, (Long.parseLong(m.group(1)) - 316800) % 86400);
			assertTrue(out, Integer.parseInt(m.group(2)) <= last);
			last = Integer.parseInt(m.group(2));
		}
		assertTrue(out, groups > 0 && groups <= 5);
	}

	@Test
	public void cubeDemo() throws Exception {
		StandIn.forgetSystems();
		String out = StandIn.capture(new CubeDemo()::group);
		// IDs 108 and 109 share an author and a path, so their cell holds 2.
		assertTrue(out, out.contains("赵六 / 车:轿车 = 2"));
	}

	@Test
	public void worldCloudDemo() throws Exception {
		StandIn.forgetSystems();
		String out = StandIn.capture(new WorldCloudDemo()::query);
		assertTrue(out, out.startsWith("word number:32\n福克\tdocnum=3\tidf=0.29\tmark=5\n"));
		assertTrue(out, out.contains("<span style=\"font-size:30px\">福克</span>"));
	}

	@Test
	public void wamDemo() throws Exception {
		StandIn.forgetSystems();
		String out = StandIn.capture(new WamDemo()::query);
		assertTrue(out, out.startsWith("word number:32\n桑塔\tdocnum=3\tidf=0.29\tmark=6\n"));
		assertTrue(out, out.contains("\n3\t4\t3\t3\t2\t"));
		assertTrue(out, out.contains("\n桑塔 (mark=6)\n\t↓ 我们 (mark=4)\n\t\t↑ 北京 (mark=3)\n"));
	}

	@Test
	public void clusterDemo() throws Exception {
		StandIn.forgetSystems();
		String out = StandIn.capture(() -> new ClusterDemo().query("我们"));
		// Lines reading search api destory are dropped, so only the cluster listing is compared.
		assertEquals("cluster groups:2\ngroup-0 words: 我们 北京 塔纳 克斯 hits: 1 2 5 8\ngroup-1 words: 我们 桑塔 福克 hits: 4\n\n",
				out.replace("search api destory\n", ""));
	}

	@Test
	public void summaryQueryDemo() throws Exception {
		StandIn.forgetSystems();
		SummaryQueryDemo d = new SummaryQueryDemo();
		String out = StandIn.capture(() -> d.query("北京"));
		assertTrue(out, out.contains("\n0]北京的秋天很美。 | 8\n1]北京烤鸭也很好吃！ | 8\n2]北京的出租车很多是桑塔纳！ | 6\n"));
		assertTrue(out, out.endsWith("\n6]福克斯在北京上市了。 | 2\n7]北京的出租车很多是桑塔纳！ | 1\n"));
	}

	@Test
	public void traverseData() throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		TraverseData h = new TraverseData(ss);
		Map<Integer, Long> idOver = new HashMap<Integer, Long>();
		String out = StandIn.capture(() -> new Traverser(ss, h, 1).runOnce(idOver));
		assertTrue(out, out.startsWith("DbSeqScope [host=0 seq 1.."));
		Matcher m = Pattern.compile("ID:(\\d+)").matcher(out);
		long last = 0, n = 0;
		for (; m.find(); n++) {
			assertTrue(out, Long.parseLong(m.group(1)) > last);
			last = Long.parseLong(m.group(1));
		}
		assertTrue(n >= 2);
		assertEquals(ss.count(h.buildTerm()), n);
		// idOver keeps, under key 0, the last ID the traversal reached, which is the last one
		// printed.
		assertEquals(last, (long) idOver.get(0));
	}

	@Test
	public void queryConnDemo() throws Exception {
		StandIn.forgetSystems();
		QueryConnDemo d = new QueryConnDemo();
		String out = StandIn.capture(d::execute);
		for (String s : new String[] { "\n7\ncluster groups:2\n", "total article:7 cells:5\n张三 / 2 = 2\n", "\n0\n不重复记录: 5条,一共查到记录: 7条",
				"total article:7 total group:7 ", "word number:52\n我们\tdocnum=7\tidf=0.0\tmark=7\n" })
			assertTrue(out, out.contains(s));
	}

	@Test
	public void debugQueryLoopsOnePass() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		// System.err is swapped for a buffer so that exceptions the programs print and carry on
		// from are caught; finally restores it even if a program throws.
		System.setErr(new PrintStream(bo, true));
		String out;
		try {
			out = StandIn.capture(() -> {
				debug.QueryTest.simple_query();
				debug.QueryTest.cluster();
				debug.QueryTest.count();
				debug.QueryTest.cube();
				debug.QueryTest.distinct();
				debug.QueryTest.group();
				debug.QueryTest.wordcloud();
				debug.QueryTest.wam();
				debug1803.Query.simple_query();
				debug1803.Query.cluster();
				debug1803.Query.count();
				debug1803.Query.cube();
				debug1803.Query.distinct();
				debug1803.Query.group();
				debug1803.Query.wordcloud();
				debug1803.Query.wam();
			});
		} finally {
			System.setErr(err);
		}
		assertFalse(bo.toString(), bo.toString().contains("Exception"));
		// Each of the two query classes prints one word cloud and one WAM, which gives four word
		// counts.
		assertEquals(4, out.split("word number:").length - 1);
		assertTrue(out, out.contains("cluster groups:2\ngroup-0 words: 我们 北京 塔纳 克斯 hits: 1 2 5 8\n"));
	}

	@Test
	public void removeRepeatOnHits() throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		Term t = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		t.andText("TX", "北京");
		// In date order, newest first, seven cars mention 北京. removeRepeat keeps the first hit per
		// author and counts the others: four, two and one hits give repeats 3, 1 and 0.
		Hits h = HitsUtil.removeRepeat(ss.query(t), "AU");
		assertEquals(3, h.size());
		String[] au = { "张三", "李四", "王五" };
		int[] repeats = { 3, 1, 0 };
		for (int i = 0; i < 3; i++) {
			assertEquals(au[i], h.get(i).stringValue("AU"));
			assertEquals(repeats[i], h.get(i).getRepeatNum());
		}
	}

	/**
	 * Renders groups/articles, then key=value; for each group, the form the assertions below
	 * compare.
	 */
	static String groups(GroupHits g) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < g.size(); i++)
			sb.append(g.get(i)).append(";");
		return g.getTotalOfGroup() + "/" + g.getTotalOfArticle() + ":" + sb;
	}

	/**
	 * Buckets begin at begin + k * step in the field's unit (seconds for an int32 time field);
	 * category paths and values are keys; sums follow the count; groups by count, then first seen.
	 */
	@Test
	public void groupRules() throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		Term t = cars(ss, Term.Sorter.date);
		// Buckets start at BASE − 10 days and span two days. Car i lies 10 − i days past the
		// start, so bucket k = (10 − i) / 2 gives counts 1, 2, 2, 2, 1 for k = 5 down to 1. With
		// two asked for, the tied buckets 4 (first seen at i = 1) and 3 come back, while the
		// totals still count five groups of eight articles.
		t.setGroup("RQ", BASE - 10 * DAY, 2 * DAY);
		t.setAskNum(2);
		long b = (BASE - 10 * DAY) / 1000;
		assertEquals("5/8:" + (b + 4 * 172800) + "=2;" + (b + 3 * 172800) + "=2;", groups(ss.group(t)));
		t = cars(ss, Term.Sorter.date);
		t.setGroup("IN", 0, 25);
		// IN 0–20 fall in 0, 30–40 in 25 and 50–70 in 50; 0 and 50 tie at three, and 0 is seen
		// first in date order.
		assertEquals("3/8:0=3;50=3;25=2;", groups(ss.group(t)));
		t = cars(ss, Term.Sorter.date);
		t.setGroup("ID");
		assertEquals("8/8:1=1;2=1;3=1;4=1;5=1;6=1;7=1;8=1;", groups(ss.group(t)));
		t = cars(ss, Term.Sorter.date);
		t.setCube("ID", "AU");
		assertTrue(ss.cube(t).toString().startsWith("total article:8 cells:8\n1 / 张三 = 1\n2 / 李四 = 1\n"));
		t = cars(ss, Term.Sorter.date);
		t.setGroup("MT");
		assertEquals("3/8:车:轿车=5;车:SUV=2;旅游=2;", groups(ss.group(t)));
		t = cars(ss, Term.Sorter.date);
		t.setGroup("AU");
		t.setSumFields4Group("IN,ME");
		GroupHits g = ss.group(t);
		// The first author's cars are 0, 2, 5 and 7: IN 0+20+50+70 = 140 and ME 1+3+3+2 = 9.
		assertEquals("3/8:张三=4 sum=[140, 9];李四=2 sum=[50, 4];王五=2 sum=[90, 2];", groups(g));
		assertEquals("ME", g.getSumFields()[1].getName());
		g.sortByKey();
		assertEquals("3/8:王五=2 sum=[90, 2];李四=2 sum=[50, 4];张三=4 sum=[140, 9];", groups(g));
		// Sorting by value puts the largest group first again.
		g.sortByValue();
		assertEquals("张三", g.get(0).getKey());
	}

	static long[] ids(List<Hit> l) {
		long[] r = new long[l == null ? 0 : l.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = l.get(i).getId();
		return r;
	}

	/**
	 * A group's first hit carries the group size and the copies that follow it, at most dCMax;
	 * COPIES orders groups by size; paging and totals count groups.
	 */
	@Test
	public void distinctCopiesRules() throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		Term t = cars(ss, Term.Sorter.COPIES);
		// IDs 1–6 mention one of the two car words. By identical text they form the groups {1, 6},
		// {2, 3}, {4} and {5}, so sizes 2, 2, 1, 1 set the order, and 6 articles make 4 groups.
		t.andText("TX", "福克斯|桑塔纳");
		t.setDistinct("TX", 5, true);
		Hits h = ss.distinct(t);
		List<Hit> l = new ArrayList<Hit>();
		for (int i = 0; i < h.size(); i++)
			l.add(h.get(i));
		assertArrayEquals(new long[] { 1, 2, 4, 5 }, ids(l));
		assertArrayEquals(new long[] { 6 }, ids(h.get(0).getDupList()));
		assertArrayEquals(new long[] { 3 }, ids(h.get(1).getDupList()));
		assertEquals(2, h.get(1).getTotalDupNum());
		assertEquals(1, h.get(2).getTotalDupNum());
		assertEquals(4, h.getTotal());
		assertEquals(6, h.getGrandtotal());
		// With dCMax 0 no copies are kept, yet the group size still shows. Starting at 1 with two
		// asked for returns the second and third groups, led by IDs 2 and 4, and Counter.no leaves
		// both totals at zero.
		t.setDistinct("TX", 0, true);
		t.setStart(1);
		t.setAskNum(2);
		t.setCounter(Term.Counter.no);
		h = ss.distinct(t);
		assertEquals(2, h.size());
		assertEquals(2, h.get(0).getId());
		assertEquals(null, h.get(0).getDupList());
		assertEquals(2, h.get(0).getTotalDupNum());
		assertEquals(0, h.getTotal() + h.getGrandtotal());
	}

	/**
	 * A word joins the node it shares most with, on the down side when the second best node
	 * shares at most as much with that node, else the up side; root children spread by angle.
	 */
	@Test
	public void wamCalculatorTree() throws Exception {
		String[] w = { "A", "B", "C", "D" };
		int[] mark = { 8, 4, 2, 2 };
		int[][] m = { { 5, 3, 1, 2 }, { 3, 4, 2, 0 }, { 1, 2, 3, 1 }, { 2, 0, 1, 3 } };
		Out o = new Out();
		// Serialises a WamHits result: the word count, then each word's text, its diagonal entry,
		// 0 and its mark, then the full 4×4 matrix row by row.
		o.appendInt(4);
		for (int i = 0; i < 4; i++)
			o.appendText(w[i], "UTF-8").appendInt(m[i][i]).appendInt(0).appendInt(mark[i]);
		for (int[] row : m)
			for (int v : row)
				o.appendInt(v);
		WamHits hits = new WamHits();
		hits.bytes2Me(o.getBytes(), 0, null, "UTF-8");
		WamCalculator wc = new WamCalculator();
		wc.fillIn(hits, null);
		// Worked through the rule: B joins A, the only node. C shares 2 with B and 1 with A, so B
		// is best; A shares 3 with B, more than C's 2, so C goes up. D shares 2 with A and 1 with
		// C; C shares only 1 with A, not more than 2, so D goes down.
		assertEquals("A (mark=8)\n\t↓ B (mark=4)\n\t\t↑ C (mark=2)\n\t↓ D (mark=2)\n", new WamListHtml(wc.getRootNode()).toText());
		WamHtml wh = new WamHtml(60);
		wh.fillIn(wc.getResult());
		String out = wh.output_text();
		assertTrue(out, out.contains("B\tmark=4\tdocnum=4\tradius=2.00\tangle=0.00"));
		assertTrue(out, out.contains("D\tmark=2\tdocnum=3\tradius=4.00\tangle=180.00"));
		wc = new WamCalculator();
		// Passing the array a, b, c leaves one result entry and no root node.
		wc.fillIn(hits, new String[] { "a", "b", "c" });
		assertEquals(1, wc.getResult().size());
		assertEquals(null, wc.getRootNode());
	}
}
