/*
 * Writes data files and a layout by hand to pin down the record framing DataReader expects. It
 * also runs ArticleBuilder.fromMap against a StandInServer with enum settings, to see how it reads
 * labels, numbers and times.
 */
package develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;
import com.veldania.search.core.util.ArticleBuilder;
import com.veldania.search.core.util.ArticleHelper;

import standin.StandIn;
import standin.StandInServer;

/**
 * The rules the data file jobs rest on: the record framing, and how ArticleBuilder.fromMap reads
 * enum labels and times.
 */
public class DataRulesTest {
	@Test
	public void recordsAreALittleEndianLengthThenTheArticleBytes() throws Exception {
		new FileOutputStream("SearchSystem.conf", true).close();
		CreateConfig.test2();
		Article a = new Article(FieldInfosUtil.loadFromFile("searchlib.config"), "UTF-8", null);
		a.setValue("TI", "one");
		byte[] b = a.toByteBuffer().getBytes();
		// Each record is a four-byte little-endian length followed by the article bytes; only the
		// low byte is set, so the body must stay under 256 bytes. The tails are none, a three-byte
		// partial length, and a full length followed by one body byte.
		byte[][] tails = { {}, { (byte) b.length, 0, 0 }, { (byte) b.length, 0, 0, 0, b[0] } };
		for (byte[] tail : tails) {
			FileOutputStream out = new FileOutputStream("framed.dat");
			out.write(new byte[] { (byte) b.length, 0, 0, 0 });
			out.write(b);
			out.write(tail);
			out.close();
			DataReader dr = new DataReader("searchlib.config", "UTF-8");
			dr.open("framed.dat");
			assertEquals("one", dr.next().getString("TI"));
			// An empty tail must read as null, and a non-empty one must throw file format error. A
			// null read on a non-empty tail fails through assertEquals, whose AssertionError is
			// not an Exception and so is not caught.
			try {
				assertNull(dr.next());
				assertEquals(0, tail.length);
			} catch (Exception e) {
				assertEquals("file format error", e.getMessage());
			}
		}
	}

	@Test
	public void fromMapTakesEnumLabelsAndTenDigitTimesAsSeconds() throws Exception {
		String[] fs = { "ID6", "RQ3", "HQ4", "BJ14", "BY11" };
		FieldInfos infos = new FieldInfos();
		for (int i = 0; i < fs.length; i++) {
			boolean time = fs[i].startsWith("RQ") || fs[i].startsWith("HQ");
			// Each entry is a two-letter name followed by the type number, so BJ14 gives BJ of
			// type 14; only RQ and HQ get the two time flags.
			infos.add(new FieldInfo(i, fs[i].substring(0, 2), Integer.parseInt(fs[i].substring(2)), 1, false, false, true, time, time, true));
		}
		infos.setSortno(1);
		FileOutputStream out = new FileOutputStream("rules.config");
		out.write(FieldInfosUtil.toByteBuffer(infos, "ISO-8859-1").getBytes());
		out.close();
		StandInServer server = StandIn.start("SearchSystem.conf", "rules.config", null, "index.enum.BJ=none:0,low:1,mid:2,high:3",
				"index.enum.BY=small:5,big:200");
		try {
			SearchSystem.init(new Configuration());
			ArticleBuilder builder = new ArticleBuilder(SearchSystem.getInstance());
			Map<String, String> m = new HashMap<String, String>();
			m.put("bj", " high ");
			m.put("BY", "big");
			// Ten digits are taken as seconds: RQ keeps 1359865425, while HQ, read as a long, gets
			// 1359865425000 ms.
			m.put("RQ", "1359865425");
			m.put("HQ", "1359865425");
			Article a = builder.fromMap(m);
			assertEquals(3, a.getInt("BJ"));
			assertEquals(200, a.getInt("BY"));
			assertEquals(1359865425, a.getInt("RQ"));
			assertEquals(1359865425000L, a.getLong("HQ"));
			m.put("bj", "2");
			// Thirteen digits are taken as milliseconds: RQ drops the 999 and keeps the seconds,
			// while HQ keeps all of them.
			m.put("RQ", "1359865425999");
			m.put("HQ", "1359865425999");
			a = builder.fromMap(m);
			assertEquals(2, a.getInt("BJ"));
			assertEquals(1359865425, a.getInt("RQ"));
			assertEquals(1359865425999L, a.getLong("HQ"));
			assertEquals(1359865425, ArticleHelper.timeToInt32("1359865425", true));
		} finally {
			server.stop();
		}
	}
}
