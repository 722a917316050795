/*
 * Little-endian number conversions, hex text and settings parsing for the wire formats. bytes2Int
 * and int2Bytes are inverses: int2Bytes(258) gives 02 01 00 00, and reading that back gives 258.
 * Hex text uses two uppercase digits per byte. The str2 parsers trim before parsing and throw on
 * bad numbers; str2Bool instead gives false for null.
 */
package com.veldania.common;

/**
 * Conversions between numbers and little-endian bytes, hex text and settings values.
 */
public class VConvert {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static int bytes2Int(byte[] buf) {
		return bytes2Int(buf, 0);
	}

	/**
	 * Walks the four bytes at start from the highest index down, shifting each one in, so the byte
	 * at start ends up lowest; start + 4 must lie within buf.
	 */
	public static int bytes2Int(byte[] buf, int start) {
		int v = 0;
		for (int i = 3; i >= 0; i--)
			v = (v << 8) | (buf[start + i] & 0xff);
		return v;
	}

	public static long bytes2Long(byte[] buf, int start) {
		long v = 0;
		for (int i = 7; i >= 0; i--)
			v = (v << 8) | (buf[start + i] & 0xff);
		return v;
	}

	public static double bytes2double(byte[] buf, int start) {
		return Double.longBitsToDouble(bytes2Long(buf, start));
	}

	public static byte[] int2Bytes(int v) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++)
			b[i] = (byte) (v >> (i * 8));
		return b;
	}

	public static String byteArrayToHex(byte[] buf) {
		return byteArrayToHex(buf, 0, buf.length);
	}

	public static String byteArrayToHex(byte[] buf, int start, int len) {
		StringBuilder strb = new StringBuilder(len * 2);
		for (int i = start; i < start + len; i++)
			strb.append(HEX[(buf[i] >> 4) & 0xf]).append(HEX[buf[i] & 0xf]);
		return strb.toString();
	}

	public static byte[] hexToByteArray(String hex) {
		// A string of odd length loses its last digit, because its length is halved downward; a
		// non-hex digit throws NumberFormatException.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return b;
	}

	public static boolean str2Bool(String v) {
		return v != null && Boolean.parseBoolean(v.trim());
	}

	public static byte str2Byte(String v) {
		return Byte.parseByte(v.trim());
	}

	public static int str2Int(String v) {
		return Integer.parseInt(v.trim());
	}

	public static long str2Long(String v) {
		return Long.parseLong(v.trim());
	}
}
