/*
 * String helpers: replace returns null for null input instead of throwing, and fromHex decodes as
 * VConvert.hexToByteArray does.
 */
package com.veldania.common.util;

import com.veldania.common.VConvert;

public class StringUtil4Common {
	public static String replace(String str, String from, String to) {
		if (str == null)
			return null;
		return str.replace(from, to);
	}

	public static byte[] fromHex(String hex) {
		return VConvert.hexToByteArray(hex);
	}
}
