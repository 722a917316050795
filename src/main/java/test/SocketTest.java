/*
 * Connects sixteen times to a local port; each pass sends the next countdown integer, from 16 down
 * to 1, and waits for one integer reply before closing.
 */
package test;

import com.veldania.search.core.net.sock.MySocket;

public class SocketTest {

	public static void main(String[] args) throws Exception{
		String ip="127.0.0.1";
		int port=8888;
		MySocket sock= new MySocket(ip,port,3000,16);
		for (int i = 16; i > 0; i--) {
			sock.connect();
			sock.send(i);
			System.out.println("send "+i);
			sock.recvInt();
			System.out.println("receive "+i);
			sock.close();
		}
	}

}
