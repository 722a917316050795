/*
 * Gathers the raw bytes of whole files into one fixed 1 MiB buffer, appending each file right
 * after the bytes already held. Callers read files one after another, take the filled prefix
 * through getBuffer and getUsed, and call clearBuf to start again from offset zero. A file that
 * does not exist, or that would overflow the buffer, is refused with false and leaves the buffer
 * and count unchanged.
 */
package com.veldania.search.core.article;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class ArticleReader {
	private byte[] buffer = new byte[LEN];
	private byte[] articleLen = new byte[4];
	private int used = 0;

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public int getUsed() {
		return used;
	}

	public static final int LEN = 1024 * 1024;

	public boolean read(File f) throws IOException {

		if (!f.exists()) {
			return false;
		}
		long len = f.length();
		// The whole file must fit in the space left: with 900 KiB used, a 200 KiB file gives
		// 1,126,400 > 1,048,576, so it is rejected.
		if (used + len > LEN) {
			return false;
		}
		FileInputStream fin = new FileInputStream(f);
		// readFully blocks until exactly len bytes are copied and throws EOFException if the file
		// turns out shorter.
		new DataInputStream(fin).readFully(buffer, used, (int) len);
		used += len;
		closeStream(fin, null);

		return true;
	}

	/**
	 * Only the fill count is reset; old bytes stay in the buffer and are overwritten by later
	 * reads.
	 */
	public void clearBuf() {
		used = 0;
	}

	private void closeStream(InputStream in, OutputStream out) {

		if (in != null) {

			try {

				in.close();

			} catch (Exception e) {
			} finally {
				if (in != null) {

					in = null;

				}
			}

		}

		if (out != null) {

			try {

				out.close();

			} catch (Exception e) {
			} finally {

				if (out != null) {
					out = null;
				}
			}

		}

	}

	private void closeStream(RandomAccessFile fin) {

		if (fin != null) {

			try {

				fin.close();

			} catch (Exception e) {
			} finally {
				if (fin != null) {
					fin = null;
				}
			}
		}
	}

}
