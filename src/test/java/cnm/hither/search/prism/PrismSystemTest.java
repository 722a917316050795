/*
 * Tests a PrismSystem started against a StandIn from the test2 configuration. Terms are stored
 * only in edit mode, and in work mode docRun answers the 1-based numbers of the stored terms an
 * article matches. All tests share one instance, so each test first clears the stored terms.
 */
package cnm.hither.search.prism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import cnm.hither.search.prism.conf.PrismConf;
import cnm.hither.search.prism.net.PrismConn;

import com.veldania.search.core.article.Article;
import com.veldania.search.core.query.Term;

import develop.ArticleBuilder;
import develop.CreateConfig;
import speed.AddTerms_izh;
import standin.StandIn;

public class PrismSystemTest {
	static PrismSystem ps;

	@BeforeClass
	public static void start() throws Exception {
		CreateConfig.test2();
		StandIn.start("PrismSystem.conf", "searchlib.config", "prism");
		PrismSystem.init(new PrismConf());
		ps = PrismSystem.getInstance();
	}

	static Term term(String text) throws Exception {
		Term t = new Term(ps, Term.Sorter.date, Term.Counter.no);
		t.andText("TX", text);
		t.setStart(0);
		t.setAskNum(10);
		return t;
	}

	/** Clears, stores the terms in edit mode and goes back to work mode, as prism.AddTerms does. */
	static void store(String... texts) throws Exception {
		ps.clearAllTerms();
		assertTrue(ps.changeToEditMode());
		for (int i = 0; i < texts.length; i++)
			assertEquals(i + 1, ps.addTerm(term(texts[i])));
		assertTrue(ps.changeToWorkMode());
	}

	static Article text(String tx) {
		Article a = new Article(ps);
		a.setValue("TX", tx);
		return a;
	}

	@Test
	public void initReadsFeedInfoAndFields() throws Exception {
		assertEquals(140, ps.feedinfo.version);
		assertEquals("GB18030", ps.feedinfo.getCharset());
		assertEquals(16, ps.getInfos().size());
		assertTrue(ps.descDb().find("TX").isTextField());
	}

	@Test
	public void addTermsStoresFourAndReportsThemInWorkMode() throws Exception {
		store("的", "北京", "上海", "他");
		ps.whichMode();
		assertEquals("WORK_MODE", ps.getMode());
		assertEquals(4, ps.getTotalTerms());
		// clearAllTerms returns how many terms it removed.
		assertEquals(4, ps.clearAllTerms());
	}

	@Test
	public void docRunAnswersTheMatchingTerms() throws Exception {
		String[] words = { "的", "北京", "上海", "他" };
		store(words);
		Article ar = new ArticleBuilder(ps).build(7);
		String tx = ar.getString("TX");
		// The expected answer comes from the generated text itself, so the test holds whatever
		// text build produces.
		List<Integer> want = new ArrayList<Integer>();
		for (int i = 0; i < words.length; i++) {
			if (tx != null && tx.contains(words[i]))
				want.add(i + 1);
		}
		assertEquals(want.toString(), Arrays.toString(ps.docRun(ar)));
		// "北京和上海" contains only the second and third stored words.
		assertArrayEquals(new int[] { 2, 3 }, ps.docRun(text("北京和上海")));
	}

	@Test
	public void docRunOnOneConnectionAnswersEachArticle() throws Exception {
		store("北京", "姚明");
		PrismConn conn = ps.openConn();
		assertArrayEquals(new int[] { 1 }, ps.docRun(conn, text("北京")));
		assertArrayEquals(new int[] { 2 }, ps.docRun(conn, text("姚明")));
		// No match gives an empty array, not null.
		assertArrayEquals(new int[0], ps.docRun(conn, text("上海")));
		ps.closeConn(conn);
	}

	@Test
	public void izhFileAddsEachExpressionAfterTheFirstLine() throws Exception {
		FileWriter w = new FileWriter("izh.TXT");
		// The first line is not added, and the unbalanced last line is not added either, so the
		// two middle expressions become terms 1 and 2.
		w.write("北京\n阿德尔曼*(火箭|太阳)\n(上海|北京)*纪委\n(姚明\n");
		w.close();
		ps.clearAllTerms();
		ps.changeToEditMode();
		AddTerms_izh.add("izh.TXT");
		ps.changeToWorkMode();
		ps.whichMode();
		assertEquals(2, ps.getTotalTerms());
		assertArrayEquals(new int[] { 1 }, ps.docRun(text("阿德尔曼的火箭")));
		// "北京" from the first line is no term, so this text matches only the third line.
		assertArrayEquals(new int[] { 2 }, ps.docRun(text("北京市纪委")));
	}

	@Test
	public void termsAreAddedOnlyInEditModeAndRunOnlyInWorkMode() throws Exception {
		store("北京");
		// In work mode addTerm returns a negative number and stores nothing. In edit mode docRun
		// returns null, and numbering goes on from the stored term.
		assertTrue(ps.addTerm(term("上海")) < 0);
		ps.whichMode();
		assertEquals(1, ps.getTotalTerms());
		assertTrue(ps.changeToEditMode());
		ps.whichMode();
		assertEquals("EDIT_MODE", ps.getMode());
		assertNull(ps.docRun(text("北京")));
		assertEquals(2, ps.addTerm(term("上海")));
		assertTrue(ps.changeToWorkMode());
		assertArrayEquals(new int[] { 1, 2 }, ps.docRun(text("北京上海")));
	}
}
