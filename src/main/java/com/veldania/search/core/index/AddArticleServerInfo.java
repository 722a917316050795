/*
 * Holds one server's IP text and two ports, decoded from a byte buffer, and renders all three for
 * logging.
 */
package com.veldania.search.core.index;

import com.veldania.common.VConvert;

import java.io.UnsupportedEncodingException;

public class AddArticleServerInfo {
	String ip;
	int qPort;
	int iPort;
	
	public String getIp(){return ip;}
	public int getIPort(){return iPort;}
	public int getQPort(){return qPort;}
	
	/**
	 * Reads a 4-byte length, that many bytes of IP in charset, then the index port and the query
	 * port as 4-byte ints; returns bytes consumed, e.g. 4+9+4+4=21 for a 9-byte IP.
	 */
	public int bytes2Me(byte []buf,int start,String charset) throws UnsupportedEncodingException{
		int start_bak = start;
		int len = VConvert.bytes2Int(buf, start);
		start+=4;
		this.ip = new String(buf,start,len,charset);
		start+=len;
		iPort = VConvert.bytes2Int(buf, start);
		start+=4;
		qPort = VConvert.bytes2Int(buf, start);
		start+=4;
		return start-start_bak;
	}
	
	@Override
	public String toString(){
		StringBuffer strb = new StringBuffer();
		strb.append("IP = ").append(ip);
		strb.append(", QueryPort = ").append(qPort);
		strb.append(", IndexPort = ").append(iPort);
		return strb.toString();
	}
}
