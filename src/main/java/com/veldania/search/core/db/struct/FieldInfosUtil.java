/*
 * Converts a DB definition between bytes and FieldInfos. loadFromFile reads a whole file and
 * passes it to bytes2Me. bytes2Me walks the fields in turn, advancing by the byte count each
 * FieldInfo.bytes2Me returns. toByteBuffer writes the same layout, and genCode prints Java source
 * with the same constructor arguments.
 */
package com.veldania.search.core.db.struct;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;

import java.io.File;
import java.io.FileInputStream;

/**
 * Reads a DB definition in the layout searchlib.config and the server's desc db share: an int
 * count, each field as FieldInfo.toByteBuffer writes it, then the int sort field number.
 */
public class FieldInfosUtil {
	public static FieldInfos loadFromFile(String fname) throws Exception {
		File f = new File(fname);
		byte[] buf = new byte[(int) f.length()];
		FileInputStream in = new FileInputStream(f);
		try {
			int n = 0;
			// Reads until the array is full; a stream that ends early is reported as a format
			// error.
			while (n < buf.length) {
				int r = in.read(buf, n, buf.length - n);
				if (r < 0)
					throw new Exception("file format error: " + fname);
				n += r;
			}
		} finally {
			in.close();
		}
		// ISO-8859-1 maps every byte to one character, so no name bytes fail to decode.
		return bytes2Me(buf, "ISO-8859-1");
	}

	public static FieldInfos bytes2Me(byte[] buf, String charset) throws Exception {
		FieldInfos infos = new FieldInfos();
		// The count comes first; each field's consumed size advances start, so the sort number is
		// read right after the last field.
		int n = VConvert.bytes2Int(buf, 0);
		int start = 4;
		for (int i = 0; i < n; i++)
			start += FieldInfo.bytes2Me(buf, start, charset, infos);
		infos.setSortno(VConvert.bytes2Int(buf, start));
		return infos;
	}

	public static ByteBuffer toByteBuffer(FieldInfos infos, String charset) throws Exception {
		ByteBuffer buf = new ByteBuffer();
		buf.append(infos.size());
		for (FieldInfo info : infos.getInfos())
			buf.append(info.toByteBuffer(charset));
		buf.append(infos.getSortno());
		return buf;
	}

	/**
	 * Java source that rebuilds the definition.
	 */
	public static String genCode(FieldInfos infos) {
		StringBuffer strb = new StringBuffer();
		strb.append("FieldInfos infos = new FieldInfos();\n");
		for (FieldInfo fi : infos.getInfos()) {
			strb.append("infos.add(new FieldInfo(").append(fi.sn).append(", \"").append(fi.name).append("\", ")
					.append(fi.type).append(", ").append(fi.flag);
			// ext is written only when it is non-zero, choosing the shorter FieldInfo constructor,
			// which sets ext to 0.
			if (fi.ext != 0)
				strb.append(", ").append(fi.ext);
			boolean[] bs = { fi.cached, fi.indexed, fi.filter, fi.unsign, fi.time, fi.store };
			for (boolean b : bs)
				strb.append(", ").append(b);
			strb.append("));\n");
		}
		strb.append("infos.setSortno(").append(infos.getSortno()).append(");\n");
		return strb.toString();
	}
}
