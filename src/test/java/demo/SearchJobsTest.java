/*
 * Runs the core SearchSystem programs against a server per test and checks their printouts and the
 * counts that queries return afterwards. The programs cover describe, create, add and commit,
 * query, count, copies, delete, update, empty, stop and connection pools. fresh rewrites the test2
 * layout and forgets any SearchSystem; start launches the server with a given layout and extra
 * properties, and stop ends it. Most steps call forgetSystems before a program so that it connects
 * on its own; add, count and queryLayout set up the data and fields the checks rely on.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.veldania.search.core.ISearchException;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.article.ArticleWriter;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;
import com.veldania.search.core.exception.DBExistException;
import com.veldania.search.core.exception.SysConnectionException;
import com.veldania.search.core.net.control.AskIndex;
import com.veldania.search.core.net.control.IndexConn;
import com.veldania.search.core.net.control.QueryConn;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

import develop.CreateConfig;
import standin.StandIn;
import standin.StandInServer;

/**
 * The core SearchSystem jobs, each run through its program against the stand-in.
 */
public class SearchJobsTest {
	StandInServer server;

	@Before
	public void fresh() throws Exception {
		StandIn.forgetSystems();
		CreateConfig.test2();
	}

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	/**
	 * extra holds key=value settings for the server; createDbOnceOnly passes a null layout so that
	 * createDb can make the DB itself.
	 */
	void start(String layout, String... extra) throws Exception {
		server = StandIn.start("SearchSystem.conf", layout, null, extra);
	}

	/**
	 * Fields of the query demos, written as searchlib.config does.
	 */
	static String queryLayout() throws Exception {
		// Each entry is a field name followed by its type code, one digit except for BJ14: KWM3
		// gives KWM with type 3, and BJ14 gives BJ with type 14.
		String[] fs = { "ID6", "TI1", "TX7", "RQ4", "ME3", "TC5", "SI5", "KWM3", "BYC3", "CO1", "BJ14" };
		FieldInfos infos = new FieldInfos();
		for (int i = 0; i < fs.length; i++) {
			String n = fs[i].substring(0, fs[i].length() - (fs[i].endsWith("14") ? 2 : 1));
			// Only RQ gets the two flags, and setSortno(3) names its position.
			boolean rq = n.equals("RQ");
			infos.add(new FieldInfo(i, n, Integer.parseInt(fs[i].substring(n.length())), 1, false, false, true, rq, rq, true));
		}
		infos.setSortno(3);
		FileOutputStream out = new FileOutputStream("query.config");
		out.write(FieldInfosUtil.toByteBuffer(infos, "ISO-8859-1").getBytes());
		out.close();
		return "query.config";
	}

	static void add(SearchSystem ss, long id, String tx, int me, String tc) throws Exception {
		Article a = new Article(ss);
		a.setValue("ID", id);
		a.setValue("TI", "t" + id);
		a.setValue("TX", tx);
		a.setValue("CO", tx);
		// RQ is a fixed instant plus id seconds, so higher IDs are later.
		a.setValue("RQ", new Date(1500000000000L + id * 1000));
		a.setValue("ME", me);
		a.setValue("TC", tc);
		a.setValue("SI", "12");
		a.setValue("KWM", (int) id);
		a.setValue("BYC", 10);
		ss.addArticle(a);
	}

	static long count(SearchSystem ss, String field, long... ids) throws Exception {
		Term t = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		t.in(field, ids);
		return ss.count(t);
	}

	@Test
	public void openAndDescribe() throws Exception {
		start("searchlib.config");
		DescDBDemo d = new DescDBDemo();
		String out = StandIn.capture(d::desc);
		assertTrue(out, out.contains("version=140") && out.contains("BK type=15"));
		assertEquals(16, d.ss.descDb().size());
		Properties p = new Properties();
		p.setProperty("system.net.sock.ip", "127.0.0.1");
		p.setProperty("system.net.sock.query.port", "1");
		try {
			SearchSystem.init("nowhere", new Configuration(p));
			fail();
		} catch (SysConnectionException e) {
		}
	}

	@Test
	public void createDbOnceOnly() throws Exception {
		start(null);
		new CreateDBDemo().createDb();
		assertEquals(19, SearchSystem.getInstance().getInfos().size());
		// Forgets the instance, so the second createDb starts from a new SearchSystem and finds
		// the DB already there.
		StandIn.forgetSystems();
		try {
			new CreateDBDemo().createDb();
			fail();
		} catch (DBExistException e) {
		}
		IndexConn conn = SearchSystem.getInstance().createIndexConn();
		try {
			// Asking the index connection directly is refused the same way.
			new AskIndex(conn).createDb(new CreateDBDemo().getFieldInfos(), "GB18030");
			fail();
		} catch (DBExistException e) {
		}
	}

	@Test
	public void addAndCommit() throws Exception {
		start("searchlib.config");
		new debug.AddOne().feed();
		SearchSystem ss = SearchSystem.getInstance();
		assertEquals(1, count(ss, "ID", 1));
		StandIn.forgetSystems();
		new test.AddArticle().run();
		// test.AddArticle adds 13 articles with ID 0.
		assertEquals(13, count(SearchSystem.getInstance(), "ID", 0));
		StandIn.forgetSystems();
		IndexConnDemo icd = new IndexConnDemo();
		icd.execute();
		ss = SearchSystem.getInstance();
		Term t = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		t.between("ID", 7000L, 16999L);
		// IndexConnDemo adds 10000 articles, with IDs 7000–16999.
		assertEquals(10000, ss.count(t));
		ss.addArticle(icd.buildArticle(ss, 20000));
		// The article built from 20000 carries ID 27000; it has been added but not committed, so
		// it is not yet found.
		assertEquals(0, count(ss, "ID", 27000));
		StandIn.forgetSystems();
		new CommitDemo().run();
		ss = SearchSystem.getInstance();
		assertEquals(1, count(ss, "ID", 27000));
		ss.addArticle(icd.buildArticle(ss, 20001));
		StandIn.forgetSystems();
		test.Commit.main(null);
		assertEquals(1, count(SearchSystem.getInstance(), "ID", 27001));
		// A second server run from nodb.conf with no layout has no DB, so a commit through a
		// connection to it throws. finally closes the connection and stops that server either way.
		StandInServer noDb = StandIn.start("nodb.conf", null, null);
		IndexConn conn = new IndexConn(new Configuration("nodb.conf"));
		conn.open();
		try {
			SearchSystem.getInstance().commit(conn);
			fail("a server without the DB refuses the commit");
		} catch (ISearchException e) {
		} finally {
			conn.close();
			noDb.stop();
		}
	}

	@Test
	public void addByThreadReachesTheSameArticles() throws Exception {
		start("searchlib.config", "system.add.byThread=true", "system.add.articlefile.del=true",
				"system.index.articleNumInOneFile=5", "system.index.file.dir=addfiles");
		new test.AddArticle().run();
		SearchSystem ss = SearchSystem.getInstance();
		// With byThread the feed can still be going on after run returns, so wait for it before
		// counting.
		ss.waitUntilFeedOver();
		assertEquals(13, count(ss, "ID", 0));
		ArticleWriter w = new ArticleWriter(5, "unwritable", 1 << 20);
		// Removing the writing folder makes the next write fail with FileNotFoundException.
		new File(w.getWritingDir()).delete();
		try {
			w.write(new Article(ss));
			fail("the writing folder is gone");
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void queryAndCount() throws Exception {
		start(queryLayout());
		SimpleQueryDemo sq = new SimpleQueryDemo();
		SearchSystem ss = SearchSystem.getInstance();
		add(ss, 1, "莞城街道的活动 北京", 1, "1:dg,2");
		add(ss, 2, "莞城兴塘 代开发票", 1, "1:dg");
		add(ss, 3, "莞城的新闻 北京", 3, "1:dg");
		add(ss, 4, "莞城创业 的 北京", 2, "1");
		add(ss, 5, "上海 的 北京", 2, "1:dg:x");
		ss.commit();
		// Only ID 1 comes back; ID 2, which holds 代开发票, is cut by the exclusion.
		Hits h = ss.query(sq.createCriteria(ss, "(莞城|莞城街道|莞城+(兴塘|创业))-(代*发票)"));
		assertEquals(1, h.getNum());
		assertEquals(1, h.get(0).getId());
		StandIn.forgetSystems();
		String out = StandIn.capture(() -> test.Field.main(null));
		assertEquals("t5\nt4\nt3\nt1\n", out.replace("search api destory\n", ""));
		StandIn.forgetSystems();
		HeatFuncDemo hd = new HeatFuncDemo();
		out = StandIn.capture(hd::query);
		assertTrue(out, out.indexOf("id=5,") < out.indexOf("id=4,") && out.contains("heat=15.0"));
		StandIn.forgetSystems();
		CountDemo cd = new CountDemo();
		assertEquals("4", StandIn.capture(cd::query).trim());
		Term t = new Term(SearchSystem.getInstance(), Term.Sorter.date, Term.Counter.exact);
		t.bitAnd("ME", 2);
		assertTrue(t.toString(), t.toString().endsWith(" ME & 2"));
		StandIn.forgetSystems();
		out = StandIn.capture(() -> debug1706.Find.main(null));
		// Find reports ID 3 as found and ID 6, which was never added, as not found.
		assertTrue(out.contains("ID:3 = 1") && out.contains("ID:6 = 0"));
	}

	@Test
	public void copiesByDigest() throws Exception {
		start(queryLayout());
		SearchSystem.init(new Configuration());
		SearchSystem ss = SearchSystem.getInstance();
		add(ss, 2164959463L, "同一篇 文章", 1, "1");
		// The two texts differ only in the space, ASCII in one and U+3000 in the other, and
		// QueryCopyDemo reports two records, one of them ID 7.
		add(ss, 7, "同一篇\u3000文章", 1, "1");
		add(ss, 8, "另一篇", 1, "1");
		ss.commit();
		StandIn.forgetSystems();
		String out = StandIn.capture(() -> QueryCopyDemo.main(null));
		assertTrue(out, out.contains("id=7,") && out.contains("一共查到记录: 2条"));
	}

	@Test
	public void deleteAndUpdate() throws Exception {
		start(queryLayout());
		DelArticleDemo dd = new DelArticleDemo();
		SearchSystem ss = SearchSystem.getInstance();
		add(ss, 1, "中国 北京", 1, "1");
		add(ss, 2, "中国", 1, "1");
		add(ss, 3, "北京 的", 1, "1");
		add(ss, 4, "北京", 1, "1");
		add(ss, 5, "上海", 1, "1");
		ss.commit();
		// DelArticleDemo removes two of the five; debug.DelArticle with 京 then leaves ID 4 gone.
		assertTrue(StandIn.capture(dd::delArticle).contains("del num = 2"));
		StandIn.forgetSystems();
		debug.DelArticle da = new debug.DelArticle();
		da.delArticle("京");
		assertEquals(0, count(SearchSystem.getInstance(), "ID", 4));
		StandIn.forgetSystems();
		debug1706.Del d = new debug1706.Del();
		assertEquals(1, d.delArticle("上海"));
		UpdateDemo.update("北京");
		// After update("北京"), one 北京 article has BJ 2; update(3) changes one article so that none
		// is left with it.
		assertEquals(1, SearchSystem.getInstance().query(bj(2)).getNum());
		assertTrue(StandIn.capture(() -> UpdateDemo.update(3)).contains("updateNum=1"));
		assertEquals(0, SearchSystem.getInstance().query(bj(2)).getNum());
	}

	static Term bj(int v) throws Exception {
		Term t = new Term(SearchSystem.getInstance(), Term.Sorter.date, Term.Counter.exact);
		t.equal("BJ", v);
		t.andText("TX", "北京");
		return t;
	}

	@Test
	public void emptyAndStop() throws Exception {
		start("searchlib.config");
		new test.AddArticle().run();
		StandIn.forgetSystems();
		develop.EmptyDB.main(null);
		// EmptyDB removes every article, including the 13 with ID 0.
		assertEquals(0, count(SearchSystem.getInstance(), "ID", 0));
		StandIn.forgetSystems();
		develop.StopISearch.main(null);
		try {
			// After StopISearch the query port refuses connections.
			new java.net.Socket("127.0.0.1", new Configuration().getQuerySockPort()).close();
			fail("the server has stopped");
		} catch (java.net.ConnectException e) {
		}
	}

	@Test
	public void explicitConnectionsAndPools() throws Exception {
		// Runs once without and once with a query-connection pool of at most one active
		// connection. Each pass forgets the instance and stops its server, so the next start is
		// fresh.
		for (String pool : new String[] { "false", "true" }) {
			start("searchlib.config", "system.net.sock.query.pool.enable=" + pool,
					"system.net.sock.query.pool.maxActive=1", "system.net.sock.query.pool.maxIdle=1",
					"system.net.sock.query.pool.maxWait.ms=200");
			QueryConnDemo qd = new QueryConnDemo();
			SearchSystem ss = SearchSystem.getInstance();
			List<Article> l = new ArrayList<Article>();
			for (int i = 0; i < 3; i++) {
				l.add(new Article(ss));
				l.get(i).setValue("TX", i == 0 ? "北京欢迎你" : "上海");
			}
			ss.addArticle(l);
			ss.commit();
			QueryConn qc = ss.createQueryConn();
			assertEquals(1, ss.query(qc, qd.createCriteria(ss, "北京")).getNum());
			assertEquals(1, ss.count(qc, qd.createCriteria(ss, "北京")));
			ss.releaseQueryConn(qc);
			// A released pooled connection comes back on the next create, while without a pool a
			// new one is made.
			assertEquals(pool.equals("true"), qc == ss.createQueryConn());
			if (pool.equals("true")) {
				try {
					// The pooled connection taken on the line above is still held, so a second
					// create exceeds maxActive 1 and fails within maxWait.
					ss.createQueryConn();
					fail("maxActive is 1");
				} catch (Exception e) {
				}
			}
			StandIn.forgetSystems();
			server.stop();
		}
		start("searchlib.config");
		// TestAdd sends one add straight to the index port, using GBK.
		new test.TestAdd("127.0.0.1", new Configuration().getIndexSockPort(), "GBK").addonce();
	}

	@Test
	public void textCategoryAndBatchRules() throws Exception {
		start(queryLayout());
		// A 600-byte feed buffer splits the 20 articles over several feeds.
		server.setFeedBuffSize(600);
		SearchSystem.init(new Configuration());
		SearchSystem ss = SearchSystem.getInstance();
		List<Article> l = new ArrayList<Article>();
		for (int i = 1; i <= 20; i++) {
			Article a = new Article(ss);
			a.setValue("ID", (long) i);
			// Even IDs hold 甲乙丙 and odd ones 丙丁, and each text ends with 北京 plus its ID.
			a.setValue("TX", (i % 2 == 0 ? "甲乙丙" : "丙丁") + " 北京" + i);
			a.setValue("TC", i % 3 == 0 ? "1:dg" : "2");
			l.add(a);
		}
		ss.addArticle(l);
		ss.commit();
		// Worked counts: 丙 is in all 20, so 丙+北京1 gives the 11 ending in 北京1 or 北京10–19, and
		// taking those from all 20 leaves 9. 甲 before 北京2 matches IDs 2 and 20, and the reverse
		// order matches none.
		String[][] exprs = { { "甲乙", "10" }, { "甲乙|丁", "20" }, { "丙 -甲", "10" }, { "丙+北京1", "11" },
				{ "(丙丁|甲乙)-北京1", "9" }, { "甲*北京2", "2" }, { "北京2*甲", "0" }, { "北京*{19,20}", "2" } };
		for (String[] e : exprs) {
			Term t = new Term(ss, Term.Sorter.date, Term.Counter.exact);
			t.andText("TX", e[0]);
			assertEquals(e[0], Long.parseLong(e[1]), ss.count(t));
		}
		Term t = new Term(ss, Term.Sorter.date, Term.Counter.exact);
		t.andCategory("TC", "1");
		// TC 1 matches its subpath 1:dg, so the six multiples of 3 count.
		assertEquals(6, ss.count(t));
		t.andCategory("TC", "1:d");
		// Adding 1:d, only part of the dg segment, leaves no match.
		assertEquals(0, ss.count(t));
	}
}
