/*
 * The mains write fixed file names, some on absolute Windows paths, so each test copies a result
 * to the path the next program reads before running it.
 */
package develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

import standin.StandIn;

/**
 * The layout writers and the programs that write, read and convert data files, on the literal
 * file names their mains use.
 */
public class DataFileJobsTest {
	@BeforeClass
	public static void conf() throws Exception {
		// Append mode creates SearchSystem.conf when missing and leaves an existing one unchanged.
		new FileOutputStream("SearchSystem.conf", true).close();
	}

	static void copy(String from, String to) throws Exception {
		Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void tokenAndWelroraLayoutsReadBackAndGenLibConfigCodePrintsThem() throws Exception {
		// Both layout writers overwrite searchlib.config, so each layout is loaded right after its
		// writer runs.
		token.CreateConfig.main(new String[0]);
		FieldInfos t = FieldInfosUtil.loadFromFile("searchlib.config");
		assertEquals(4, t.size());
		assertEquals("RQ", t.get(t.getSortno()).getName());
		assertEquals(9, t.find("TI").getType());
		welrora.CreateConfig1712.main(new String[0]);
		FieldInfos w = FieldInfosUtil.loadFromFile("searchlib.config");
		assertEquals(32, w.size());
		assertEquals("RQ", w.get(w.getSortno()).getName());
		assertTrue(w.getSeqFI().isNativeID());
		assertEquals(13, w.find("CL").getType());
		// GenLibConfigCode reads this path, so the printed FieldInfo lines show the 32-field
		// welrora layout, up to field 31.
		copy("searchlib.config", "C:\\isearch\\searchlib.config");
		String code = StandIn.capture(() -> GenLibConfigCode.main(new String[0]));
		// The ID line carries one constructor argument more than the PN line.
		assertTrue(code.contains("infos.add(new FieldInfo(0, \"ID\", 6, 1, 1, true, false, true, false, false, true));"));
		assertTrue(code.contains("infos.add(new FieldInfo(31, \"PN\", 3, 1, false, false, true, false, false, true));"));
		assertTrue(code.contains("infos.setSortno(2);"));
	}

	@Test
	public void createDataFileWritesAnArticleThatDataReaderPrints() throws Exception {
		CreateConfig.test2();
		copy("searchlib.config", "C:\\ISearch\\db_o\\searchlib.config");
		// CreateDataFile reads the layout copied to db_o and writes C:\ISearch\d1.dat, which is
		// then copied to the file name DataReader reads.
		CreateDataFile.main(new String[0]);
		copy("searchlib.config", "E:\\isearch5-welrora\\db\\searchlib.config");
		copy("C:\\ISearch\\d1.dat", "E:\\ISearch_welrora\\bin2\\idx_1R0151_1.dat");
		String out = StandIn.capture(() -> DataReader.main(new String[0]));
		assertTrue(out.startsWith("TI=ti\nRQ="));
		assertTrue(out.contains("\nTX=　　商报讯（记者 刘晓明"));
	}

	@Test
	public void dataConvertCarriesTitleAndTextToTheOtherLayout() throws Exception {
		CreateConfig.test2();
		copy("searchlib.config", "C:\\ISearch\\db_o\\searchlib.config");
		CreateDataFile.main(new String[0]);
		token.CreateConfig.tfidf();
		copy("searchlib.config", "tfidf.config");
		// The record is read with the test2 layout in gb2312 and written with the tfidf layout in
		// utf-8; TI and TX carry over and RQ ends up empty.
		new DataConvert("C:\\ISearch\\db_o\\searchlib.config", "gb2312", "tfidf.config", "utf-8").change("C:\\ISearch\\d1.dat", "tfidf.dat");
		DataReader dr = new DataReader("tfidf.config", "utf-8");
		dr.open("tfidf.dat");
		Article a = dr.next();
		assertEquals("ti", a.getString("TI"));
		assertTrue(a.getString("TX").startsWith("　　商报讯（记者"));
		assertNull(a.getString("RQ"));
		// A second next returning null shows exactly one record was written.
		assertNull(dr.next());
	}
}
