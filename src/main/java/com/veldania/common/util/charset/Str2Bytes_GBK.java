/*
 * Encodes text one code point at a time with the GB18030 charset named in the super call, writing
 * a space byte for any code point that does not survive a round trip.
 */
package com.veldania.common.util.charset;

import com.veldania.common.ByteBuffer;

import java.io.UnsupportedEncodingException;

public class Str2Bytes_GBK extends String2Bytes
{
	public Str2Bytes_GBK()
	{
		super("GB18030");
	}

	// 逐字符编码，无法往返转换的字符以空格代替
	public byte[] toBytes(String txt) throws UnsupportedEncodingException
	{
		// Null input yields null rather than an empty array.
		if (txt==null) return null;
		ByteBuffer bb = new ByteBuffer();
		for (int i=0, next;i<txt.length();i=next) {
			// Stepping by code point keeps surrogate pairs together.
			next = txt.offsetByCodePoints(i, 1);
			String ss0 = txt.substring(i, next);
			byte[] bs = ss0.getBytes(charset);
			String s1 = new String(bs,charset);
			
			// A character that does not decode back to itself is written as a single byte 32.
			if (ss0.equals(s1)) {
				bb.append(bs);
			}else {
				bb.append((byte)32);
			}			
		}
		return bb.getBytes();
	}
	
	public static void main(String argv[]) throws Exception 
	{
		byte[] bb = new byte[0];
		
		Str2Bytes_GBK sb = new Str2Bytes_GBK();
		
		String b = new String(sb.toBytes(";\u00a0\u00a0\u00a0\u00a0中新网兴国6月19日电18日?"),"GBK");
		
		System.out.println(b);
	}

}
