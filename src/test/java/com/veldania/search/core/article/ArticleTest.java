/*
 * Writes values of several field types into an Article built from the test2 field file and turns
 * it into bytes. It then reads those bytes into a second Article and checks that each value comes
 * back.
 */
package com.veldania.search.core.article;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.Properties;

import org.junit.Test;

import com.veldania.common.ByteBuffer;
import com.veldania.search.core.conf.SpecialIdxParser;
import com.veldania.search.core.db.struct.FieldInfosUtil;

import develop.CreateConfig;

public class ArticleTest {
	@Test
	public void valuesOfEachTypeSurviveTheirBytes() throws Exception {
		CreateConfig.test2();
		Properties props = new Properties();
		// Maps the names to numbers for the enum field BJ, so setting "high" reads back as 3.
		props.setProperty("index.enum.BJ", "low:1,high:3");
		Article a = new Article(FieldInfosUtil.loadFromFile("searchlib.config"), "GB18030", new SpecialIdxParser(props));
		Date rq = new Date(1500000000000L);
		// The surrogate pairs lie outside the BMP, and GB18030 must carry them both ways.
		a.setValue("TI", "标题 title \uD83D\uDE00\uD840\uDC00");
		a.setValue("IN", 42);
		// 2^40 does not fit in an int, so the full long must survive.
		a.setValue("LO", 1L << 40);
		a.setValue("RQ", rq);
		a.setValue("BT", new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 });
		a.setValue("BJ", "high");
		ByteBuffer bb = a.toByteBuffer();

		Article b = new Article(FieldInfosUtil.loadFromFile("searchlib.config"), "GB18030", new SpecialIdxParser(props));
		// fillIn returns the bytes it read, which must be all that toByteBuffer wrote.
		assertEquals(bb.getUsed(), b.fillIn(bb.array(), 0, bb.getUsed()));
		assertEquals("标题 title \uD83D\uDE00\uD840\uDC00", b.getString("TI"));
		assertEquals(42, b.getInt("IN"));
		assertEquals(1L << 40, b.getLong("LO"));
		assertEquals(rq, b.getDate("RQ"));
		assertArrayEquals(a.getByteArray("BT"), b.getByteArray("BT"));
		assertEquals(3, b.getInt("BJ"));
		// TX was never set, so it reads back null.
		assertNull(b.getString("TX"));
	}
}
