/*
 * Tests Csv2Data and kis.bbs.AddData, which turn CSV rows and downloaded BBS pages into data
 * files. layout writes kis.config with the ten fields both programs set. read loads the resulting
 * files back with develop.DataReader, keyed by title.
 */
package kis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

import develop.DataReader;
import kis.bbs.AddData;

/**
 * Csv2Data and the BBS download converter, on a layout holding every field they set.
 */
public class KisJobsTest {
	@BeforeClass
	public static void layout() throws Exception {
		new FileOutputStream("SearchSystem.conf", true).close();
		String[] fs = { "ID6", "TI1", "RQ3", "TX7", "CL5", "SB2", "PR2", "TD2", "SO2", "AU2" };
		FieldInfos infos = new FieldInfos();
		for (int i = 0; i < fs.length; i++) {
			// Only RQ, at index 2, gets the time flags; it is also the sort field.
			boolean rq = i == 2;
			infos.add(new FieldInfo(i, fs[i].substring(0, 2), Integer.parseInt(fs[i].substring(2)), 1, false, false, true, rq, rq, true));
		}
		infos.setSortno(2);
		FileOutputStream out = new FileOutputStream("kis.config");
		out.write(FieldInfosUtil.toByteBuffer(infos, "ISO-8859-1").getBytes());
		out.close();
	}

	static void write(String fn, String text) throws Exception {
		write(fn, text, "UTF-8");
	}

	static void write(String fn, String text, String charset) throws Exception {
		// Parent folders are made so the nested bbsdown paths can be written.
		new File(fn).getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(fn);
		out.write(text.getBytes(charset));
		out.close();
	}

	/**
	 * Articles of all files go into one map by TI, so a repeated title keeps only the last.
	 */
	static Map<String, Article> read(String charset, String... files) throws Exception {
		Map<String, Article> m = new HashMap<String, Article>();
		for (String f : files) {
			DataReader dr = new DataReader("kis.config", charset);
			dr.open(f);
			for (Article a = dr.next(); a != null; a = dr.next())
				m.put(a.getString("TI"), a);
		}
		return m;
	}

	@Test
	public void csv2DataWritesARecordForEachRow() throws Exception {
		// Quoted fields keep their commas and lose their quotes when split.
		String row = "1,car,http://a.example/1,\"Sedan, new\",2013-02-03 10:23:45,\"power, 的 fuel\",autohome";
		assertArrayEquals(new String[] { "1", "car", "http://a.example/1", "Sedan, new", "2013-02-03 10:23:45", "power, 的 fuel", "autohome" },
				StringUtil.split(row, ','));
		// The header line yields no record; the second row lacks the source column, so its PR
		// stays null.
		write("cars.csv", "id,cat,url,title,time,text,source\n" + row + "\n2,car,http://a.example/2,SUV,2013-02-05 12:30:00,body two\n");
		new Csv2Data("kis.config").convert("cars.csv", "cars.dat");
		Map<String, Article> m = read("utf-8", "cars.dat");
		assertEquals(2, m.size());
		Article a = m.get("Sedan, new");
		assertEquals("power, 的 fuel", a.getString("TX"));
		// CL is news whatever the cat column holds, and SB takes the url.
		assertEquals("news", a.getString("CL"));
		assertEquals("http://a.example/1", a.getString("SB"));
		assertEquals("autohome", a.getString("PR"));
		// The expected time is parsed in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2013-02-03 10:23:45"), a.getDate("RQ"));
		assertNull(m.get("SUV").getString("PR"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2013-02-05 12:30:00"), m.get("SUV").getDate("RQ"));
	}

	/**
	 * One BBS record lies between _article_begin_ and _article_end_, with each value on the line
	 * after its marker; the content spans two lines.
	 */
	static String article(String id, String title) {
		return "_article_begin_\n__ID_\n" + id + "\n__URL_\nhttp://x/" + id + "\n__parent_URL_\nhttp://x\n__title_\n" + title
				+ "\n__time_\n2017-06-01 12:00:00\n__author_\nau" + id + "\n__content_\nline one\nline two\n_article_end_\n";
	}

	@Test
	public void addDataTurnsTheDomainFoldersIntoNumberedFiles() throws Exception {
		// The junk line before the first marker yields no record.
		write("bbsdown/forum.a.1/p1.txt", "junk\n" + article("11", "A11") + article("12", "A12"));
		write("bbsdown/forum.b.x/p.txt", article("21", "B21"));
		// other.z matches no prefix in domain.conf, and only three articles come out: A11, A12 and
		// B21.
		write("bbsdown/other.z/p.txt", article("31", "Z31"));
		write("domain.conf", "# prefix, domain, category\nforum.a,a.example,cateA\nforum.b,b.example,cateB\n");
		// With 2, the three articles are split so that out.0.dat holds two and out.1.dat the
		// third.
		AddData.main(new String[] { "bbsdown", "kis.config", "domain.conf", "2", "utf-8" });
		assertEquals(2, read("utf-8", "out.0.dat").size());
		Map<String, Article> m = read("utf-8", "out.0.dat", "out.1.dat");
		assertEquals(3, m.size());
		Article a = m.get("A12");
		// TD takes the folder name, PR and CL take the domain and category from domain.conf, SO
		// takes the ID, SB the URL and AU the author.
		assertEquals("forum.a.1", a.getString("TD"));
		assertEquals("a.example", a.getString("PR"));
		assertEquals("cateA", a.getString("CL"));
		assertEquals("12", a.getString("SO"));
		assertEquals("http://x/12", a.getString("SB"));
		assertEquals("au12", a.getString("AU"));
		// The content lines are rejoined with CRLF.
		assertEquals("line one\r\nline two", a.getString("TX"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2017-06-01 12:00:00"), a.getDate("RQ"));
		assertEquals("cateB", m.get("B21").getString("CL"));
		// A GBK page read with the GBK charset keeps its Chinese title intact in the rewritten
		// out.0.dat.
		write("bbsgbk/forum.a.1/p.txt", article("41", "标题"), "GBK");
		AddData.main(new String[] { "bbsgbk", "kis.config", "domain.conf", "0", "GBK" });
		assertEquals("au41", read("GBK", "out.0.dat").get("标题").getString("AU"));
	}
}
