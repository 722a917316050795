/*
 * Checks the marking of plain words and a '*' sequence, and the cut to a window around the first
 * key.
 */
package com.veldania.search.core.query.highlight;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighLightTest {
	@Test
	public void marksEachKeyAsLightTestCallsIt() {
		String tx = "我有个iPhone和一个Adobe的adobe正版软件";
		assertEquals("我[有]个[iPhone]和一个[Adobe][的][adobe]正版软件",
				new HighLight().highLight(tx, "有+iPhone+的+a*be", "[", "]", tx.length()));
	}

	@Test
	public void resultIsCutToItsLengthAroundTheFirstKey() {
		String tx = "0123456789abcdefghij北京0123456789";
		String r = new HighLight().highLight(tx, "北京", "[", "]", 10);
		// The window is "ij北京0123", 10 characters, plus the two one-character marks, 12 in all.
		assertEquals(12, r.length());
		assertEquals(true, r.contains("[北京]"));
	}
}
