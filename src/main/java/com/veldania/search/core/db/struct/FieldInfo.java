package com.veldania.search.core.db.struct;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;

/**
 * One field of a DB definition: its number, two-letter name, type code and settings.
 * <ul>
 * <li>types: 1 text, 2 varchar, 3 int32, 4 int64, 5 category, 6 sequence, 7 article, 8 byte16,
 * 9 clob, 10 binary, 11/12/18 8/16/24-bit ints, 13/14/15 1/2/4-bit fields, 16 keywords, 17
 * category with several values
 * <li>flag: bit 2 marks a text field that holds HTML
 * <li>ext: 1 on a sequence field makes it native, numbered by the server
 * </ul>
 */
public class FieldInfo {
	int sn;
	String name;
	int type;
	int flag;
	int ext;
	boolean cached;
	boolean indexed;
	boolean filter;
	boolean unsign;
	boolean time;
	boolean store;

	public FieldInfo(int sn, String name, int type, int flag, boolean cached, boolean indexed,
			boolean filter, boolean unsign, boolean time, boolean store) {
		// ext defaults to 0, so a sequence field built here is not native.
		this(sn, name, type, flag, 0, cached, indexed, filter, unsign, time, store);
	}

	public FieldInfo(int sn, String name, int type, int flag, int ext, boolean cached, boolean indexed,
			boolean filter, boolean unsign, boolean time, boolean store) {
		this.sn = sn;
		this.name = name;
		this.type = type;
		this.flag = flag;
		this.ext = ext;
		this.cached = cached;
		this.indexed = indexed;
		this.filter = filter;
		this.unsign = unsign;
		this.time = time;
		this.store = store;
	}

	public String getName() {
		return name;
	}

	public int getSn() {
		return sn;
	}

	/**
	 * Article sizes its rows from sn when it is built, so change sn before building articles.
	 */
	public void setSn(int sn) {
		this.sn = sn;
	}

	public int getType() {
		return type;
	}

	public int getFlag() {
		return flag;
	}

	public boolean isTime() {
		return time;
	}

	public boolean isUnsign() {
		return unsign;
	}

	public boolean isNativeID() {
		return type == 6 && ext == 1;
	}

	public boolean isArticleField() {
		return type == 7;
	}

	public boolean isBitField() {
		return type == 13 || type == 14 || type == 15;
	}

	public boolean isByte16Field() {
		return type == 8;
	}

	public boolean isCateField() {
		return type == 5 || type == 17;
	}

	public boolean isInt32Field() {
		return type == 3;
	}

	/**
	 * Only type 3 with time set; other time fields are stored unconverted.
	 */
	public boolean isInt32TimeField() {
		return type == 3 && time;
	}

	public boolean isInt64Field() {
		// Sequence fields are int64 too.
		return type == 4 || type == 6;
	}

	public boolean isIntField() {
		return type == 3 || type == 11 || type == 12 || type == 18;
	}

	public boolean isSequenceField() {
		return type == 6;
	}

	public boolean isStringField() {
		// Category, keyword, clob and article fields also hold text.
		return type == 1 || type == 2 || type == 5 || type == 7 || type == 9 || type == 16 || type == 17;
	}

	public boolean isTextField() {
		// Only text and article fields; clob is not included here.
		return type == 1 || type == 7;
	}

	public boolean isVarcharField() {
		return type == 2;
	}

	/**
	 * int sn, int name length, name bytes, int type, int flag, int ext, then one byte each for
	 * cached, indexed, filter, unsign, time and store.
	 */
	public ByteBuffer toByteBuffer(String charset) throws Exception {
		// 48 is only a starting size; a two-byte name gives 28 bytes.
		ByteBuffer buf = new ByteBuffer(48);
		// The length counts bytes in the charset, not characters.
		byte[] nb = name.getBytes(charset);
		buf.append(sn).append(nb.length).append(nb);
		buf.append(type).append(flag).append(ext);
		boolean[] bs = { cached, indexed, filter, unsign, time, store };
		for (boolean b : bs)
			buf.append((byte) (b ? 1 : 0));
		return buf;
	}

	/**
	 * Reads what toByteBuffer writes and returns the bytes consumed.
	 */
	public static int bytes2Me(byte[] buf, int start, String charset, FieldInfos infos) throws Exception {
		// infos is appended to, not cleared, and fields keep the buffer's order.
		int start_bak = start;
		int sn = VConvert.bytes2Int(buf, start);
		int len = VConvert.bytes2Int(buf, start + 4);
		start += 8;
		String name = new String(buf, start, len, charset);
		start += len;
		int type = VConvert.bytes2Int(buf, start);
		int flag = VConvert.bytes2Int(buf, start + 4);
		int ext = VConvert.bytes2Int(buf, start + 8);
		start += 12;
		// Any nonzero flag byte reads as true.
		infos.add(new FieldInfo(sn, name, type, flag, ext, buf[start] != 0, buf[start + 1] != 0,
				buf[start + 2] != 0, buf[start + 3] != 0, buf[start + 4] != 0, buf[start + 5] != 0));
		// e.g. a two-byte name consumes 4+4+2+12+6 = 28 bytes.
		return start + 6 - start_bak;
	}

	@Override
	public String toString() {
		return "[" + sn + "] " + name + " type=" + type + " flag=" + flag + " ext=" + ext + " cached=" + cached
				+ " indexed=" + indexed + " filter=" + filter + " unsign=" + unsign + " time=" + time
				+ " store=" + store;
	}
}
