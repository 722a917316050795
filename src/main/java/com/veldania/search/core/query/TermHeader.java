/*
 * Holds the fixed-size header of a query and writes it in the layout the server reads. Setters
 * fill groups of fields, and addRetField appends to a fixed table of field pairs. toByteBuffer
 * emits every field, including unused ones, so the header's size does not depend on which settings
 * were made.
 */
package com.veldania.search.core.query;

import com.veldania.common.ByteBuffer;

/**
 * The fixed part of a query: its type, sorting, paging and the settings of the analysis queries.
 * toByteBuffer writes the fields in the order they are declared, little-endian, LENGTH bytes.
 */
public class TermHeader {
	public static final int MAX_RET_FIELDS = 40;

	/**
	 * Matches toByteBuffer: eight ints (32), seven single bytes (7), eight shorts (16), three
	 * eight-byte values (24) and the arrays 2+2+2+80+10 (96) give 175. Adding or resizing a
	 * written field means changing this value.
	 */
	public static final int LENGTH = 175;

	int type;
	byte orderby;
	byte[] orderbyfn = new byte[2];
	byte sumtype;
	int schbegin;
	int schlen;
	byte simhash_threshold;
	byte[] targetfn = new byte[2];
	byte group_type;
	long groubBegin;
	long groupStep;
	byte cube_type;
	byte[] cube2fn = new byte[2];
	int cube2f_max;
	int dCMax;
	byte distinctKeyDoc;
	int retfnum;
	/**
	 * Two bytes per return field, field number then type, for up to 40 fields; all 80 bytes are
	 * sent whatever retfnum is.
	 */
	byte[] retFields = new byte[MAX_RET_FIELDS * 2];
	short maxKeyWords;
	double clusterDistance;
	int clusterMaxLoop;
	int clusterMinWordNum;
	short clusterMaxGroup;
	short clusterMaxDocInGroup;
	short clusterWordNumLimitPerDoc;
	public short clusterWordTotalMaxLimit;
	short focusOn;
	short heatFuncLen;
	byte[] summaryQuery_txFields = new byte[10];
	short summaryQuery_maxSentence;
	byte summaryQuery_endWithSign;

	public TermHeader(int type, int orderby) {
		this.type = type;
		this.orderby = (byte) orderby;
	}

	/**
	 * Adds a field number to return, as a pair with type 0; false when no more fit.
	 */
	public boolean addRetField(byte sn) {
		return addRetField(sn, (byte) 0);
	}

	/**
	 * The pair's second byte is 1 or 2 for an article field's keywords or digest, or a summed
	 * field's type.
	 */
	public boolean addRetField(byte sn, byte type) {
		if (retfnum >= MAX_RET_FIELDS)
			return false;
		// Pair i sits at bytes 2i and 2i+1, so the third field lands at 4 and 5.
		retFields[retfnum * 2] = sn;
		retFields[retfnum * 2 + 1] = type;
		retfnum++;
		return true;
	}

	public void cluster(double distance, int maxloop, int minwordnum, short maxgroup, short mxWordPerDoc,
			short wordTotalMaxLimit) {
		clusterDistance = distance;
		clusterMaxLoop = maxloop;
		clusterMinWordNum = minwordnum;
		clusterMaxGroup = maxgroup;
		clusterWordNumLimitPerDoc = mxWordPerDoc;
		clusterWordTotalMaxLimit = wordTotalMaxLimit;
	}

	public int getRetfnum() {
		return retfnum;
	}

	public int length() {
		return LENGTH;
	}

	public boolean summaryQueryUndefined() {
		// True when no sentence limit above zero is set or no first text field is given.
		return summaryQuery_maxSentence <= 0 || summaryQuery_txFields[0] == 0;
	}

	/**
	 * Low byte first: 0x0102 goes out as 02 01.
	 */
	private static void appendShort(ByteBuffer buf, short v) {
		buf.append((byte) v).append((byte) (v >> 8));
	}

	private static void appendLong(ByteBuffer buf, long v) {
		// Writes the low half, then the high half, each as an int; with little-endian ints this
		// puts all eight bytes from low to high.
		buf.append((int) v).append((int) (v >>> 32));
	}

	public void toByteBuffer(ByteBuffer buf) {
		buf.append(type).append(orderby).append(orderbyfn).append(sumtype);
		buf.append(schbegin).append(schlen).append(simhash_threshold).append(targetfn).append(group_type);
		appendLong(buf, groubBegin);
		appendLong(buf, groupStep);
		buf.append(cube_type).append(cube2fn).append(cube2f_max).append(dCMax).append(distinctKeyDoc);
		buf.append(retfnum).append(retFields);
		appendShort(buf, maxKeyWords);
		// The double is sent as its IEEE 754 bit pattern.
		appendLong(buf, Double.doubleToLongBits(clusterDistance));
		buf.append(clusterMaxLoop).append(clusterMinWordNum);
		appendShort(buf, clusterMaxGroup);
		appendShort(buf, clusterMaxDocInGroup);
		appendShort(buf, clusterWordNumLimitPerDoc);
		appendShort(buf, clusterWordTotalMaxLimit);
		appendShort(buf, focusOn);
		appendShort(buf, heatFuncLen);
		buf.append(summaryQuery_txFields);
		appendShort(buf, summaryQuery_maxSentence);
		buf.append(summaryQuery_endWithSign);
	}

	private static String fn(byte[] b) {
		return b[0] == 0 ? "" : new String(b, 0, 2);
	}

	@Override
	public String toString() {
		return "type=" + type + " orderby=" + orderby + fn(orderbyfn) + " sumtype=" + sumtype + " start=" + schbegin
				+ " num=" + schlen + (targetfn[0] == 0 ? "" : " target=" + fn(targetfn))
				+ (type == Term.QUERY_CUBE ? " cube2=" + fn(cube2fn) : "");
	}
}
