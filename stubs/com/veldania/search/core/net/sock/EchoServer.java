/*
 * Part of the stand-in server (see standin.StandInServer): its echo mode, the peer that
 * test.SocketTest talks to.
 */
package com.veldania.search.core.net.sock;

import java.io.IOException;

/**
 * Sends back every int a connection sends, until the peer closes it.
 */
public class EchoServer implements Runnable {
	private MyServerSocket ss;

	public EchoServer(int port) throws IOException {
		ss = new MyServerSocket(port, 30000);
	}

	public void run() {
		while (true) {
			final MySocket s;
			try {
				s = ss.accept();
			} catch (IOException e) {
				return;
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						while (true)
							s.send(s.recvInt());
					} catch (IOException e) {
					} finally {
						s.close();
					}
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}

	public static void main(String[] args) throws Exception {
		EchoServer e = new EchoServer(Integer.parseInt(args[0]));
		System.out.println("stand-in echo server on port " + args[0]);
		e.run();
	}
}
