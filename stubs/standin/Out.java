/*
 * Part of the stand-in for the search engine server (see StandInServer): a reply's body.
 */
package standin;

import com.veldania.common.ByteBuffer;

/**
 * ByteBuffer with the little-endian longs, doubles and terminated texts that replies hold.
 */
public class Out extends ByteBuffer {
	public Out appendLong(long v) {
		append((int) v).append((int) (v >>> 32));
		return this;
	}

	public Out appendDouble(double v) {
		return appendLong(Double.doubleToLongBits(v));
	}

	/**
	 * An int length counting a trailing 0, the text and the 0.
	 */
	public Out appendText(String v, String charset) throws Exception {
		byte[] b = v.getBytes(charset);
		append(b.length + 1).append(b).append((byte) 0);
		return this;
	}

	public Out appendInt(int v) {
		append(v);
		return this;
	}
}
