/*
 * Runs the loading programs against a server started per test and checks the stored articles with
 * counts and category queries. It also checks ComplexQueryDemo's per-thread counts and an int
 * round trip through an echo socket. fresh rewrites the test2 layout before each test, and stop
 * ends a server only if the test started one.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.net.sock.EchoServer;
import com.veldania.search.core.net.sock.MySocket;
import com.veldania.search.core.query.Term;

import develop.CreateConfig;
import standin.StandIn;
import standin.StandInServer;

/**
 * The loading programs built on AddArticleDemo, the query threads, and the socket round trip.
 */
public class LoadJobsTest {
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

	static Term term() throws Exception {
		return new Term(SearchSystem.getInstance(), Term.Sorter.date, Term.Counter.exact);
	}

	@Test
	public void addArticleDemoThenComplexQueryDemo() throws Exception {
		server = StandIn.start("SearchSystem.conf", "searchlib.config", null);
		new AddArticleDemo().run(1200);
		SearchSystem ss = SearchSystem.getInstance();
		Term t = term();
		t.greatEqual("IN", 0);
		assertEquals(1200, ss.count(t));
		t = term();
		t.equal("IN", 1100);
		assertEquals("CB1100", ss.query(t).get(0).getArticle().getString("CB"));
		StandIn.forgetSystems();
		String out = StandIn.capture(() -> ComplexQueryDemo.main(new String[0]));
		Matcher m = Pattern.compile("(?m)^Thread-\\d+ (.+): (\\d+)$").matcher(out);
		int n = 0;
		for (; m.find(); n++) {
			t = term();
			t.andText("TX", m.group(1));
			// Each printed thread result must equal a fresh count of the same text query, with 120
			// lines expected in all.
			assertEquals(m.group(), SearchSystem.getInstance().count(t), Long.parseLong(m.group(2)));
		}
		assertEquals(120, n);
	}

	@Test
	public void add4CateFillsTheCategoryField() throws Exception {
		server = StandIn.start("SearchSystem.conf", "searchlib.config", null);
		String out = StandIn.capture(() -> new debug1810.Add4Cate().run(200));
		Matcher m = Pattern.compile("(?m)^\\d+:(.+)$").matcher(out);
		int com = 0, comSina = 0;
		while (m.find()) {
			// Commas around the list let the patterns match the first and last entries too. A path
			// counts under com when it is com itself or begins with com:.
			String c = "," + m.group(1) + ",";
			com += c.matches(".*,com[,:].*") ? 1 : 0;
			comSina += c.matches(".*,com:新浪[,:].*") ? 1 : 0;
		}
		Term t = term();
		t.andCategory("CT", "com");
		assertEquals(com, SearchSystem.getInstance().count(t));
		t = term();
		t.andCategory("CT", "com:新浪");
		assertEquals(comSina, SearchSystem.getInstance().count(t));
	}

	@Test
	public void fsearchAddSendsZipped() throws Exception {
		server = StandIn.start("SearchSystem.conf", "searchlib.config", "fsearch");
		// A 4000-byte feed buffer makes 30 articles take more than one feed, and every feed must
		// have gone out zipped.
		server.setFeedBuffSize(4000);
		new fsearch.Add().run(30);
		Term t = term();
		t.greatEqual("IN", 0);
		assertEquals(30, SearchSystem.getInstance().count(t));
		assertEquals(server.getFeeds(), server.getZippedFeeds());
		assertTrue(server.getFeeds() > 1);
	}

	@Test
	public void socketTestAgainstEcho() throws Exception {
		Thread e = new Thread(new EchoServer(8888));
		// Runs as a daemon thread, so the echo server on port 8888 does not keep the JVM alive
		// after the tests.
		e.setDaemon(true);
		e.start();
		String out = StandIn.capture(() -> test.SocketTest.main(new String[0]));
		assertTrue(out, out.endsWith("receive 1" + System.lineSeparator()));
		MySocket s = new MySocket("127.0.0.1", 8888, 3000, 1);
		s.connect();
		s.send(-123456789);
		assertEquals(-123456789, s.recvInt());
		s.close();
	}
}
