/*
 * Part of the stand-in server (see standin.StandInServer): its echo mode.
 */
package com.veldania.search.core.net.sock;

public class EchoServer {
	public static void main(String[] args) throws Exception {
		throw new UnsupportedOperationException("echo mode is not written yet");
	}
}
