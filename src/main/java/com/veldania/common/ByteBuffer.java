/*
 * Collects bytes in an array that doubles when full. Each append returns this, so calls chain.
 * Callers can read the filled prefix through array() and getUsed() without the copy that getBytes
 * makes. Ints are written low byte first, so 0x01020304 appends 04 03 02 01.
 */
package com.veldania.common;

import java.util.Arrays;

/**
 * A growing byte array; ints are appended little-endian.
 */
public class ByteBuffer {
	private byte[] buf;
	private int used;

	public ByteBuffer() {
		this(256);
	}

	public ByteBuffer(int capacity) {
		buf = new byte[capacity > 0 ? capacity : 16];
	}

	/**
	 * Grows to twice the length, or to exactly what is needed when doubling is not enough: with
	 * 256 bytes of which 10 are used, appending 600 resizes to max(512, 610) = 610.
	 */
	private void ensure(int more) {
		if (used + more > buf.length)
			buf = Arrays.copyOf(buf, Math.max(buf.length << 1, used + more));
	}

	public ByteBuffer append(byte b) {
		ensure(1);
		buf[used++] = b;
		return this;
	}

	public ByteBuffer append(byte[] bb) {
		return append(bb, 0, bb.length);
	}

	public ByteBuffer append(byte[] bb, int start, int len) {
		ensure(len);
		System.arraycopy(bb, start, buf, used, len);
		used += len;
		return this;
	}

	public ByteBuffer append(int v) {
		ensure(4);
		for (int i = 0; i < 4; i++)
			buf[used++] = (byte) (v >> (i * 8));
		return this;
	}

	public ByteBuffer append(ByteBuffer bb) {
		return append(bb.array(), 0, bb.getUsed());
	}

	/**
	 * Returns the backing array itself, which is usually longer than getUsed(); only its first
	 * getUsed() bytes are data.
	 */
	public byte[] array() {
		return buf;
	}

	public int getUsed() {
		return used;
	}

	public byte[] getBytes() {
		return Arrays.copyOf(buf, used);
	}
}
