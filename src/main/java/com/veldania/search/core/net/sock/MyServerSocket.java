/*
 * Wraps a ServerSocket and hands out each accepted client as a MySocket. Each MySocket gets this
 * object's timeout and charset, and the charset is GB18030 unless set otherwise.
 */
package com.veldania.search.core.net.sock;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

class MyServerSocket {
	private ServerSocket ss;
	private int port;
	private String charset = "GB18030";
	private int timeout;

	/**
	 * A ServerSocket made with no arguments is unbound, and the port and charset keep their field
	 * defaults.
	 */
	public MyServerSocket(int timeout) throws IOException {
		ss = new ServerSocket();
		this.timeout = timeout;
	}

	public MyServerSocket(int port, int timeout) throws IOException {
		this(port, timeout, "GB18030");
	}

	public MyServerSocket(int port, int timeout, String charset)
			throws IOException {
		this.charset = charset;
		this.timeout = timeout;
		ss = new ServerSocket(port);
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * This call blocks until a client connects. The timeout goes to the MySocket and is not
	 * applied to accept itself.
	 */
	public MySocket accept() throws IOException {

		Socket sock = ss.accept();
		MySocket mySock = new MySocket(timeout);
		mySock.setSocket(sock);
		mySock.setCharset(charset);
		return mySock;
	}

	/**
	 * Clears ss after closing, so a second call does nothing. An IOException from close is
	 * swallowed, and finally still clears the field.
	 */
	public void close() {
		if (ss != null) {
			try {
				ss.close();
			} catch (IOException e) {
				return;
			} finally {
				if (ss != null) {
					ss = null;
				}
			}

		}
	}

}
