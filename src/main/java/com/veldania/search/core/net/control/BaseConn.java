package com.veldania.search.core.net.control;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A connection to the server. A command is buildCommand's bytes, an int body length and the
 * body; the reply an int result code, an int length and the body, which is the error text when
 * the code is not SUCCESS.
 */
public class BaseConn {
	String ip;
	int port;
	/**
	 * In seconds.
	 */
	int timeout;
	Socket sock;
	OutputStream out;
	DataInputStream in;
	int errCode;
	String errMsg;

	/**
	 * @param timeout seconds, 0 for none
	 */
	public BaseConn(String ip, int port, int timeout) {
		this.ip = ip;
		this.port = port;
		this.timeout = timeout;
	}

	public void open() throws IOException {
		sock = new Socket();
		// Seconds become ms for both connect and reads; 0 means waiting without a limit.
		sock.connect(new InetSocketAddress(ip, port), timeout * 1000);
		sock.setSoTimeout(timeout * 1000);
		out = sock.getOutputStream();
		in = new DataInputStream(sock.getInputStream());
	}

	public void close() {
		try {
			if (sock != null)
				sock.close();
		} catch (IOException e) {
		}
		// Cleared so that a second close does nothing.
		sock = null;
	}

	/**
	 * The command's head is the opt as an int. runCommand appends the body length and the body
	 * after whatever this returns.
	 */
	protected ByteBuffer buildCommand(int opt) {
		return new ByteBuffer(8).append(opt);
	}

	public byte[] runCommand(int opt) throws IOException {
		return runCommand(opt, new byte[0], 0);
	}

	/**
	 * @return the reply's body, or null when the server answers an error
	 */
	public byte[] runCommand(int opt, byte[] body, int len) throws IOException {
		ByteBuffer bb = buildCommand(opt);
		bb.append(len).append(body, 0, len);
		out.write(bb.array(), 0, bb.getUsed());
		out.flush();
		byte[] head = new byte[8];
		// The whole body is read before the code is checked, so the stream sits at the next reply
		// even after an error.
		in.readFully(head);
		byte[] buf = new byte[VConvert.bytes2Int(head, 4)];
		in.readFully(buf);
		errCode = VConvert.bytes2Int(head, 0);
		if (errCode == ControlerVariable.SUCCESS) {
			errMsg = null;
			return buf;
		}
		// Error text is read as UTF-8 whatever the server's charset.
		errMsg = new String(buf, "UTF-8");
		return null;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
