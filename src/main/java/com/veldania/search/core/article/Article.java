/*
 * Holds one document's field values in a table indexed by field number and part. Setters convert
 * strings, numbers, dates and bytes to each field's storage type. The class also writes and reads
 * the records of field number, part, length and value. A four-character name starting with '0'
 * addresses a part of field XX: "01XX" is part 1 and "02XX" is part 2; any other name is part 0.
 * Setters ignore unknown names, and getters return null or 0 for them.
 */
package com.veldania.search.core.article;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;
import com.veldania.common.util.charset.String2Bytes;
import com.veldania.search.core.SearchBasic;
import com.veldania.search.core.conf.SpecialIdxParser;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.util.ArticleHelper;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The field values of one document. An article field XX also carries its keywords, named "01XX"
 * (tab-separated), and its 16-byte digest, named "02XX", as the server returns them.
 */
public class Article {
	FieldInfos infos;
	String charset;
	SpecialIdxParser sparser;
	int maxTxtLen;
	/**
	 * One row per field number up to the highest in the definition, each with three slots: the
	 * value, the keywords and the digest.
	 */
	Object[][] values;

	public Article(SearchBasic ss) {
		this(ss.getInfos(), ss.getCharset(), ss.getSpecialIdxParser());
		// Without settings maxTxtLen stays 0, which means text is never cut.
		if (ss.getCfg() != null)
			maxTxtLen = ss.getCfg().getMaxTxtLen();
	}

	public Article(FieldInfos infos, String charset, SpecialIdxParser sparser) {
		this.infos = infos;
		this.charset = charset;
		this.sparser = sparser;
		int max = 0;
		for (FieldInfo fi : infos.getInfos())
			max = Math.max(max, fi.getSn() + 1);
		// Sized by the largest number plus one, so gaps in the numbering leave unused rows.
		values = new Object[max][3];
	}

	private FieldInfo field(String name) {
		// "01TI" and "TI" both find field TI.
		return infos.find(name.length() == 4 && name.charAt(0) == '0' ? name.substring(2) : name);
	}

	private int part(String name) {
		// "02TI" gives 2, "TI" gives 0.
		return name.length() == 4 && name.charAt(0) == '0' ? name.charAt(1) - '0' : 0;
	}

	private void put(String name, Object v) {
		FieldInfo fi = field(name);
		if (fi != null)
			values[fi.getSn()][part(name)] = v;
	}

	private Object value(String name) {
		FieldInfo fi = field(name);
		return fi == null ? null : values[fi.getSn()][part(name)];
	}

	public void setValue(String name, String v) {
		FieldInfo fi = field(name);
		// Null values and part names are stored as given, so passing null clears a slot; unknown
		// fields are not stored.
		if (fi == null || v == null || part(name) != 0) {
			put(name, v);
			return;
		}
		if (fi.isStringField()) {
			// Text, article and clob values (types 1, 7 and 9) are cut to maxTxtLen characters
			// when a limit is set; other string types keep their full length.
			if (maxTxtLen > 0 && (fi.isTextField() || fi.getType() == 9) && v.length() > maxTxtLen)
				v = v.substring(0, maxTxtLen);
			put(name, v);
			return;
		}
		// An enum label from the settings stands in for the number: with index.enum.ST=open:1,
		// setValue("ST", "open") stores 1. The label is trimmed before lookup. Without a match the
		// text must parse as a number.
		Integer id = sparser == null ? null : sparser.getFieldEnumId(fi.getName(), v.trim());
		if (fi.isByte16Field())
			put(name, VConvert.hexToByteArray(v));
		else if (fi.getType() == 10)
			put(name, v.getBytes(Charset.forName(charset)));
		else if (fi.isInt64Field())
			setValue(name, id != null ? id.longValue() : VConvert.str2Long(v));
		else
			setValue(name, id != null ? id.intValue() : VConvert.str2Int(v));
	}

	public void setValue(String name, int v) {
		setNumber(name, v);
	}

	public void setValue(String name, long v) {
		FieldInfo fi = field(name);
		// A millisecond time on an int32 time field is converted by ArticleHelper.timeToInt32,
		// using the field's sign; any other field narrows the long the same way ints are narrowed.
		if (fi != null && fi.isInt32TimeField())
			put(name, ArticleHelper.timeToInt32(v, fi.isUnsign()));
		else
			setNumber(name, v);
	}

	/**
	 * Narrows the number to the field's storage type. Int fields keep the low 32 bits, bit fields
	 * the low 8 bits, and string fields get its decimal text. Byte16 and binary fields ignore it.
	 */
	private void setNumber(String name, long v) {
		FieldInfo fi = field(name);
		if (fi == null)
			return;
		if (fi.isIntField())
			put(name, (int) v);
		else if (fi.isInt64Field())
			put(name, v);
		else if (fi.isBitField())
			put(name, (byte) v);
		else if (fi.isStringField())
			put(name, String.valueOf(v));
	}

	public void setValue(String name, byte v) {
		setNumber(name, v);
	}

	/**
	 * A date is stored as its milliseconds, so int32 time fields receive the converted time.
	 */
	public void setValue(String name, Date v) {
		if (v != null)
			setValue(name, v.getTime());
	}

	public void setValue(String name, byte[] v) {
		FieldInfo fi = field(name);
		if (fi == null)
			return;
		// Digests are padded with zeros or cut to exactly 16 bytes.
		if (fi.isByte16Field() && v != null)
			v = Arrays.copyOf(v, 16);
		// Only byte16 fields, binary fields and part-2 names accept bytes; any other call leaves
		// the slot unchanged.
		if (fi.isByte16Field() || fi.getType() == 10 || part(name) == 2)
			put(name, v);
	}

	public String getString(String name) {
		Object v = value(name);
		// Byte values come back as uppercase hex, so a 16-byte digest reads as 32 characters.
		if (v instanceof byte[])
			return VConvert.byteArrayToHex((byte[]) v);
		return v == null ? null : v.toString();
	}

	/**
	 * A missing or non-numeric value reads as 0, so 0 cannot distinguish an unset field from a
	 * stored 0.
	 */
	public int getInt(String name) {
		Object v = value(name);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public long getLong(String name) {
		Object v = value(name);
		return v instanceof Number ? ((Number) v).longValue() : 0;
	}

	public Date getDate(String name) {
		FieldInfo fi = field(name);
		Object v = value(name);
		if (fi == null || !fi.isTime() || !(v instanceof Number))
			return null;
		// Int32 times are seconds, multiplied by 1000 here; unsigned ones are first widened to the
		// range 0 to 4294967295. Other time fields hold milliseconds.
		if (fi.isInt32Field())
			return new Date((fi.isUnsign() ? ((Number) v).intValue() & 0xffffffffL : ((Number) v).intValue()) * 1000L);
		return new Date(((Number) v).longValue());
	}

	public byte[] getByteArray(String name) {
		Object v = value(name);
		return v instanceof byte[] ? (byte[]) v : null;
	}

	public String getByteArrayOfHexStr(String name) {
		byte[] v = getByteArray(name);
		return v == null ? null : VConvert.byteArrayToHex(v);
	}

	/**
	 * Lists names in definition order, adding a part name for each filled keyword or digest slot:
	 * with TI's value and keywords set, it gives "TI" and "01TI".
	 */
	public String[] getFieldnames() {
		List<String> l = new ArrayList<String>();
		for (FieldInfo fi : infos.getInfos()) {
			for (int p = 0; p < 3; p++) {
				if (values[fi.getSn()][p] != null)
					l.add(p == 0 ? fi.getName() : "0" + p + fi.getName());
			}
		}
		return l.toArray(new String[l.size()]);
	}

	public long getSequenceFieldValue() {
		FieldInfo fi = infos.getSeqFI();
		return fi == null ? 0 : getLong(fi.getName());
	}

	/**
	 * Each value set is written as a byte field number, a byte part (0 the value, 1 the keywords,
	 * 2 the digest), an int length and the value: text in the charset, ints and longs
	 * little-endian, bit fields as one byte, byte arrays as they are. An article with no value
	 * gives null.
	 */
	public ByteBuffer toByteBuffer() throws Exception {
		ByteBuffer buf = new ByteBuffer(512);
		// Chosen on each call, so GB18030 and GBK text goes through the GBK encoder.
		String2Bytes s2b = String2Bytes.getInstance(charset);
		for (int sn = 0; sn < values.length; sn++) {
			for (int p = 0; p < 3; p++) {
				Object v = values[sn][p];
				if (v == null)
					continue;
				byte[] b;
				// A Long is written as its low 32 bits and then its high 32 bits, the
				// little-endian order in which bytes2Long reads it back.
				if (v instanceof String)
					b = s2b.toBytes((String) v);
				else if (v instanceof Integer)
					b = VConvert.int2Bytes((Integer) v);
				else if (v instanceof Long)
					b = new ByteBuffer(8).append((int) (long) (Long) v).append((int) ((Long) v >>> 32)).getBytes();
				else if (v instanceof Byte)
					b = new byte[] { (Byte) v };
				else
					b = (byte[]) v;
				// Each record holds the field number and the part as single bytes, then a
				// four-byte length, then the value: an int value 7 in field 3 gives 03 00 04 00 00
				// 00 07 00 00 00.
				buf.append((byte) sn).append((byte) p).append(b.length).append(b);
			}
		}
		// Null rather than an empty buffer signals that there is nothing to send.
		return buf.getUsed() == 0 ? null : buf;
	}

	/**
	 * Reads records written by toByteBuffer from buf[start, start + len) and overwrites the
	 * matching slots. Records with unknown field numbers are skipped by their length. Always
	 * returns len.
	 */
	public int fillIn(byte[] buf, int start, int len) throws Exception {
		int end = start + len;
		while (start < end) {
			int sn = buf[start] & 0xff;
			// The part is read as a signed byte and the length as a little-endian int, for a
			// six-byte header.
			int p = buf[start + 1];
			int l = VConvert.bytes2Int(buf, start + 2);
			start += 6;
			FieldInfo fi = infos.get(sn);
			if (fi != null) {
				Object v;
				// Keywords and string values are decoded in the charset, and ints, longs and bit
				// fields by type; everything else, including digests, byte16 and binary values, is
				// copied.
				if (p == 1 || (p == 0 && fi.isStringField()))
					v = new String(buf, start, l, charset);
				else if (p == 0 && fi.isIntField())
					v = VConvert.bytes2Int(buf, start);
				else if (p == 0 && fi.isInt64Field())
					v = VConvert.bytes2Long(buf, start);
				else if (p == 0 && fi.isBitField())
					v = buf[start];
				else
					v = Arrays.copyOfRange(buf, start, start + l);
				values[sn][p] = v;
			}
			start += l;
		}
		return len;
	}

	/**
	 * An update must change at least one field, and never the sequence field.
	 */
	public void verify4update() throws Exception {
		if (getFieldnames().length == 0)
			throw new Exception("the article for update has no value.");
		FieldInfo fi = infos.getSeqFI();
		// Only the sequence field's part 0 is checked; its keyword or digest slots do not block
		// the update.
		if (fi != null && values[fi.getSn()][0] != null)
			throw new Exception("the sequence field " + fi.getName() + " cannot be updated.");
	}

	@Override
	public String toString() {
		// Each filled name gives one line, name=value, followed by the formatted date in
		// parentheses for time fields.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuffer strb = new StringBuffer();
		for (String name : getFieldnames()) {
			Date d = getDate(name);
			strb.append(name).append("=").append(getString(name));
			if (d != null)
				strb.append("(").append(sdf.format(d)).append(")");
			strb.append("\n");
		}
		return strb.toString();
	}
}
