/*
 * Checks the text services of a SearchSystem connected to a StandInServer that is started once for
 * the class. The services covered are tokens, fingerprints, simhash, summaries, register and index
 * state, and marked hit summaries. All tests share the database that start creates, so articles
 * one test commits stay visible to the others, and each assertion must hold whatever ran before.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.server.state.ServerIdxThreadState;
import com.veldania.search.core.util.TxUtil;

import standin.StandIn;
import standin.StandInServer;

public class TextServicesTest {
	static StandInServer server;
	static TokenDemo demo;
	static SearchSystem ss;

	@BeforeClass
	public static void start() throws Exception {
		// A null layout starts the server with no database; createDb below supplies the three
		// fields.
		server = StandIn.start("SearchSystem.conf", null, null);
		demo = new TokenDemo();
		ss = SearchSystem.getInstance();
		FieldInfos infos = new FieldInfos();
		infos.add(new FieldInfo(0, "ID", 6, 1, false, false, true, true, false, true));
		infos.add(new FieldInfo(1, "TX", 7, 3, false, true, false, false, false, true));
		infos.add(new FieldInfo(2, "RQ", 4, 1, false, false, true, true, true, true));
		infos.setSortno(2);
		ss.createDb(infos);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * RQ is derived from the id, so id 1 dates 1500000000001 ms and higher ids get later dates.
	 */
	static Article article(long id, String tx) {
		Article a = new Article(ss);
		a.setValue("ID", id);
		a.setValue("TX", tx);
		a.setValue("RQ", new Date(1500000000000L + id));
		return a;
	}

	@Test
	public void tokenDemoPrintsEachWordWithItsPartOfSpeech() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			demo.execute();
		} finally {
			System.setOut(out);
		}
		// \\R matches any line break, so one word per line compares the same with LF or CRLF, and
		// trim drops the final break.
		assertEquals("江西/n 信丰/n 县公/n 开招/n 聘/n 242/m 名教/n 师公/n 告/n",
				buf.toString("UTF-8").trim().replaceAll("\\R", " "));
	}

	@Test
	public void fingerPrintIgnoresInvisibleChars() throws Exception {
		// The input holds an ordinary space, a no-break space and a zero-width space; the next
		// line shows all three are ignored, while dropping real characters changes the print.
		String fp = ss.fingerPrint("开元寺 大门\u00a0周边\u200b乞讨");
		assertTrue(fp, fp.matches("[0-9A-F]{32}"));
		assertEquals(fp, ss.fingerPrint("开元寺大门周边乞讨"));
		assertNotEquals(fp, ss.fingerPrint("开元寺大门周边"));
	}

	@Test
	public void simhashOfNearTextsDiffersInFewBits() throws Exception {
		String a = "北京考试报讯 记者从北京教育考试院获悉，2018年，经教育部批准可在全国招收高水平艺术团的高校有53所。艺术团具体招收艺术项目及是否招收北京生源考生，由招生高校自主确定。";
		String b = a.replace("53所", "54所");
		String c = "移民问题近期在美国舆论场不断发酵，特朗普政府对美墨边境非法移民实行零容忍政策，任何非法入境美国的成人都将被捕。";
		long ha = simhash(a), hb = simhash(b), hc = simhash(c);
		// b differs from a in one digit, so fewer than 10 of the 64 bits may differ; the unrelated
		// c must differ in more than 16.
		assertTrue(Long.bitCount(ha ^ hb) < 10);
		assertTrue(Long.bitCount(ha ^ hc) > 16);
	}

	static long simhash(String text) throws Exception {
		String hex = VConvert.byteArrayToHex(ss.fingerPrintSimhash(TxUtil.visibleChars(text)));
		assertEquals(16, hex.length());
		// parseUnsignedLong accepts 16 hex digits with the top bit set, where parseLong would
		// throw.
		return Long.parseUnsignedLong(hex, 16);
	}

	@Test
	public void summaryTakesTheFirstSentences() throws Exception {
		String tx = "今天天气很好！你去哪里？我去北京，然后去上海。";
		assertEquals("今天天气很好！你去哪里？", ss.summary(tx, 2, true));
		// With false and a count of three, the full-width comma ends the third piece, giving
		// 我去北京，.
		assertEquals("今天天气很好！你去哪里？我去北京，", ss.summary(tx, 3, false));
	}

	@Test
	public void serverSaysItIsNotRegistered() throws Exception {
		assertFalse(ss.queryRegisterState().isRegistered());
		assertTrue(ss.queryRegisterState().toString().contains("message=not registered"));
	}

	@Test
	public void indexStateCountsArticlesReceivedAndIndexed() throws Exception {
		ServerIdxThreadState s0 = ss.queryServerAddState().get(0);
		// Adding raises received by one at once, while indexed rises only after commit:
		// received/indexed of 5/4 becomes 6/4, then 6/5.
		ss.addArticle(article(100, "上海天气"));
		ServerIdxThreadState s1 = ss.queryServerAddState().get(0);
		ss.commit();
		ServerIdxThreadState s2 = ss.queryServerAddState().get(0);
		assertEquals(s0.getReceived() + 1, s1.getReceived());
		assertEquals(s0.getIndexed(), s1.getIndexed());
		assertEquals(s1.getIndexed() + 1, s2.getIndexed());
	}

	@Test
	public void hitSummaryStripsHtmlAndMarksTheSearchWords() throws Exception {
		ss.addArticle(article(1, "<html><style>p{color:red}</style><p>北京<i>教育</i>考试院获悉，2018年</p><p>iPhone &amp; 北京考生</p></html>"));
		// Article 2 holds 考试 but neither 北京 nor iPhone, and the query yields one hit, article 1.
		ss.addArticle(article(2, "<p>上海教育考试院</p>"));
		ss.commit();
		Term term = new Term(ss, Term.Sorter.date, Term.Counter.guess);
		String key = "北京 考试 IPHONE";
		term.searchText("TX", key, 60);
		term.setAskNum(10);
		Hits hits = ss.query(term);
		assertEquals(1, hits.size());
		// The style body is dropped, tags are removed, &amp; becomes &, paragraphs are joined by a
		// newline, and IPHONE marks iPhone in its own case.
		assertEquals("<em>北京</em>教育<em>考试</em>院获悉，2018年\n<em>iPhone</em> & <em>北京</em>考生",
				hits.get(0).getSummary("TX", key, "<em>", "</em>", 100));
		// At 15 only the first paragraph fits: 北京教育考试院获悉 is 9 characters, the comma 1 and 2018年 5,
		// so the markers do not count toward the limit.
		assertEquals("<em>北京</em>教育<em>考试</em>院获悉，2018年", hits.get(0).getSummary("TX", key, "<em>", "</em>", 15));
	}
}
