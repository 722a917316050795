/*
 * Converts between text and bytes in one charset. getInstance returns the GBK subclass for GB18030
 * or GBK in any letter case, and the base class otherwise. An unknown charset name is not checked
 * when the object is built; it throws UnsupportedEncodingException in toBytes or toStr.
 */
package com.veldania.common.util.charset;

import java.io.UnsupportedEncodingException;

/**
 * Encodes text in one charset; GB18030 and GBK go through Str2Bytes_GBK.
 */
public class String2Bytes {
	protected String charset;

	public String2Bytes(String charset) {
		this.charset = charset;
	}

	public static String2Bytes getInstance(String charset) {
		if ("GB18030".equalsIgnoreCase(charset) || "GBK".equalsIgnoreCase(charset))
			return new Str2Bytes_GBK();
		return new String2Bytes(charset);
	}

	public byte[] toBytes(String txt) throws UnsupportedEncodingException {
		return txt == null ? null : txt.getBytes(charset);
	}

	public String toStr(byte[] buf, int start, int len) throws UnsupportedEncodingException {
		return new String(buf, start, len, charset);
	}
}
