/*
 * Writes files of length-prefixed articles from develop.ArticleBuilder, runs the feeding and
 * reading programs on them, and checks what reached the server through the counts and ID lines
 * that CountDemo and Find print. Each test gets a server built from a config layout in start.
 * Every program runs through run, so the SearchSystem instances are forgotten and the next program
 * sets up its own. The num counter runs across write calls, so writeFeed's three files hold builds
 * 0–199, 200–299 and 300–319.
 */
package debug1706;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.util.ArticleBuilder;
import com.veldania.search.core.util.ArticleToMap;

import debug.AddArticleData;
import debug.SSDataReader;
import debug1707.Read;
import demo.CountDemo;
import develop.CreateConfig;
import standin.StandIn;
import standin.StandInServer;
import test.ReadExportData;

/**
 * The programs that feed data files to the server and read them, on files of develop.ArticleBuilder's
 * random articles; what they fed is then found by CountDemo and Find.
 */
public class FeedJobsTest {
	StandInServer server;
	develop.ArticleBuilder builder;
	/**
	 * Next number passed to builder.build. JUnit makes a new instance for each test, so every test
	 * starts at 0 and consecutive write calls continue the sequence.
	 */
	int num;

	@Before
	public void fresh() throws Exception {
		start(CreateConfig::test2);
	}

	void start(StandIn.Job layout) throws Exception {
		// readersCountAndPrintTheArticles calls start again after fresh, so the server from fresh
		// is stopped before the new layout's server starts.
		if (server != null)
			server.stop();
		StandIn.forgetSystems();
		layout.run();
		server = StandIn.start("SearchSystem.conf", "searchlib.config", null);
		// Connects this test's SearchSystem to the new server; builder is made from that instance,
		// so this comes after StandIn.start.
		SearchSystem.init(new Configuration());
		builder = new develop.ArticleBuilder(SearchSystem.getInstance());
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * n random articles, each TX holding 的; DM (only some layouts have it) is long on odd numbers.
	 */
	void write(String fn, int n) throws Exception {
		new File(fn).getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(fn);
		for (int i = 0; i < n; i++, num++) {
			Article a = builder.build(num);
			a.setValue("TX", "的 " + num);
			// Odd numbers get a 120-digit zero-padded DM, such as 000…001 for 1, and even ones a
			// short value such as d2; readersCountAndPrintTheArticles looks for the long ones.
			a.setValue("DM", num % 2 == 1 ? String.format("%0120d", num) : "d" + num);
			ByteBuffer bb = a.toByteBuffer();
			// Each record is the int2Bytes length of the used bytes, followed by exactly that many
			// bytes of the buffer's array.
			out.write(VConvert.int2Bytes(bb.getUsed()));
			out.write(bb.array(), 0, bb.getUsed());
		}
		out.close();
	}

	void writeFeed() throws Exception {
		write("feed/d0.dat", 200);
		write("feed/d1.dat", 100);
		write("feed/d2.dat", 20);
		// Drops the instance that write used, so the programs run next set up their own.
		StandIn.forgetSystems();
	}

	static String run(StandIn.Job program) throws Exception {
		String out = StandIn.capture(program);
		StandIn.forgetSystems();
		return out;
	}

	@Test
	public void addArticleDataFeedsEveryFile() throws Exception {
		writeFeed();
		run(() -> new AddArticleData(0, 2000).feed("feed"));
		assertEquals("320", run(() -> CountDemo.main(null)).trim());
	}

	@Test
	public void add1NumbersTheArticlesFromOne() throws Exception {
		writeFeed();
		run(() -> new Add1(0, 3000).feed("feed"));
		String found = run(() -> Find.main(null));
		// Find reports ID 0 as not found, while 1 and 299 are found.
		assertTrue(found.contains("ID:0 = 0\n") && found.contains("ID:1 = 1\n") && found.contains("ID:299 = 1\n"));
	}

	@Test
	public void add2LeavesOutIds100To299() throws Exception {
		writeFeed();
		run(() -> new Add2(0, 3).feed("feed"));
		String found = run(() -> Find.main(null));
		assertTrue(found.contains("ID:99 = 1\n") && found.contains("ID:100 = 0\n") && found.contains("ID:299 = 0\n"));
		assertEquals("120", run(() -> CountDemo.main(null)).trim());
	}

	@Test
	public void add3DeletesBetweenFeeds() throws Exception {
		write("feed/d0.dat", 200);
		write("feed/d1.dat", 100);
		SearchSystem ss = SearchSystem.getInstance();
		Add3 add = new Add3(ss);
		add.feed("feed", 0, 1);
		// The delete falls between the two feeds, so d0's 100–199 are gone. 200 comes from d1,
		// which is fed only after the delete, so it is found.
		Add3.del(ss, 100, 200);
		add.feed("feed", 1, 1);
		StandIn.forgetSystems();
		String found = run(() -> Find.main(null));
		assertTrue(found.contains("ID:99 = 1\n") && found.contains("ID:100 = 0\n") && found.contains("ID:199 = 0\n"));
		assertTrue(found.contains("ID:200 = 1\n") && found.contains("ID:299 = 1\n"));
	}

	@Test
	public void addEDataFeedsTheExportFile() throws Exception {
		write("E:\\临时数据\\xa\\e_dat\\E.1466848845.dat", 30);
		StandIn.forgetSystems();
		assertTrue(run(() -> test.addEData.main(null)).endsWith("feed data finished.\n"));
		assertEquals("30", run(() -> CountDemo.main(null)).trim());
	}

	/**
	 * The articles in a printout, by their TX lines: write sets TX on every article, while which
	 * field comes first is chance.
	 */
	static int printed(String out) {
		// The leading newline lets a TX line at the very start count too: TX=a, DM=b, TX=c on
		// three lines splits into three parts, giving 2.
		return ("\n" + out).split("\nTX=").length - 1;
	}

	@Test
	public void readersCountAndPrintTheArticles() throws Exception {
		start(CreateConfig::im4);
		write("read/d0.dat", 4);
		write("read/d1.dat", 2);
		write("E:\\zhonghong\\bin\\idx_000JTB\\idx_000H4H.dat", 3);
		StandIn.forgetSystems();
		assertEquals(3, printed(run(() -> SSDataReader.main(null))));
		String counted = run(() -> new CountDocNum().feed("read"));
		// CountDocNum prints each file's count with a running total: 4, then 2 for a total of 6.
		assertTrue(counted.contains("[0]d0.datnum:4 total:4\n[1]d1.datnum:2 total:6\n"));
		assertEquals(6, printed(run(() -> new Read(0, 20000).feed("read"))));
		String longDM = run(() -> new ReadExportData().feed("read/d0.dat"));
		assertTrue(longDM.contains("DM=" + String.format("%0120d", 1)) && longDM.contains("DM=" + String.format("%0120d", 3)));
		// d0.dat holds builds 0–3, so only 1 and 3 carry the long DM, and exactly two DM= entries
		// are expected.
		assertEquals(2, longDM.split("DM=").length - 1);
	}

	@Test
	public void articleTestReadsBackWhatItWrote() throws Exception {
		StandIn.forgetSystems();
		String[] printed = run(() -> develop.ArticleTest.main(null)).split("\n\n");
		assertTrue(printed[0].startsWith("TI=this is a title\nRQ=0("));
		// The block before the first blank line is the article as written and the next is the
		// article read back; they must match.
		assertEquals(printed[0], printed[1]);
	}

	@Test
	public void builderArticlesSurviveArticleToMapAndFromMap() throws Exception {
		ArticleToMap toMap = new ArticleToMap(SearchSystem.getInstance().getInfos());
		ArticleBuilder fromMap = new ArticleBuilder(SearchSystem.getInstance());
		for (int i = 1; i <= 100; i++) {
			Article a = builder.build(i);
			Map<String, String> m = toMap.toMap(a);
			Article b = fromMap.fromMap(m);
			// Builds 1–100 go to a map and back, and both the bytes and the map of the rebuilt
			// article must equal the originals.
			assertArrayEquals(m.toString(), a.toByteBuffer().getBytes(), b.toByteBuffer().getBytes());
			assertEquals(m, toMap.toMap(b));
		}
	}
}
