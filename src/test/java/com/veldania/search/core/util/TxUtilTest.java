package com.veldania.search.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TxUtilTest {
	@Test
	public void visibleCharsDropsSpacesControlsAndFormatChars() {
		assertEquals("ab中文，。x\uD840\uDC00", TxUtil.visibleChars(" a\tb\u00a0中\u3000文\u200b，\ufeff。\r\nx\u2060\u0001\uD840\uDC00"));
		assertEquals("", TxUtil.visibleChars("\u200d \u00a0"));
		assertNull(TxUtil.visibleChars(null));
	}
}
