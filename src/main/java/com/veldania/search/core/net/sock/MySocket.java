/*
 * Wraps one TCP socket that connects with a fixed number of tries and exchanges ints in
 * little-endian order. Because Java's data streams are big-endian, each int's bytes are reversed.
 * The timeout in ms covers both connecting and each read.
 */
package com.veldania.search.core.net.sock;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A socket that sends and receives ints, little-endian like the rest of the protocol.
 */
public class MySocket {
	private String ip;
	private int port;
	private int timeout;
	private int tries = 1;
	private String charset = "GB18030";
	private Socket sock;
	private DataInputStream in;
	private DataOutputStream out;

	/**
	 * @param timeout ms, 0 for none
	 */
	public MySocket(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * @param n how many times connect tries before it gives up
	 */
	public MySocket(String ip, int port, int timeout, int n) {
		this(timeout);
		this.ip = ip;
		this.port = port;
		this.tries = n;
	}

	public void connect() throws IOException {
		// With n set to 3, the first two failures are swallowed and the third is thrown; an n of 1
		// or less tries only once.
		for (int i = 1;; i++) {
			try {
				Socket s = new Socket();
				s.connect(new InetSocketAddress(ip, port), timeout);
				setSocket(s);
				return;
			} catch (IOException e) {
				if (i >= tries)
					throw e;
			}
		}
	}

	public void setSocket(Socket sock) throws IOException {
		this.sock = sock;
		sock.setSoTimeout(timeout);
		in = new DataInputStream(sock.getInputStream());
		out = new DataOutputStream(sock.getOutputStream());
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void send(int v) throws IOException {
		// DataOutputStream writes big-endian, so the bytes are reversed first: 1 goes out as 01 00
		// 00 00.
		out.writeInt(Integer.reverseBytes(v));
		out.flush();
	}

	public int recvInt() throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	public void close() {
		try {
			if (sock != null)
				sock.close();
		} catch (IOException e) {
		}
		sock = null;
	}
}
