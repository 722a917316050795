/*
 * Repeatedly opens a connection to a local server, sends a one-byte article buffer through
 * AskIndex.addArticleRemote and closes the connection. After each success it prints a timestamped
 * running count. The loop has no exit of its own, so only an exception from addonce stops it.
 */
package test;

import com.veldania.search.core.net.control.AskIndex;
import com.veldania.search.core.net.control.BaseConn;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestAdd {
	String ip;
	int port;
	String charset;
	public TestAdd(String ip,int port, String charset){
		this.ip=ip;
		this.port=port;
		this.charset=charset;
	}
	/**
	 * Each call opens and closes its own connection, so no connection state carries over between
	 * calls.
	 */
	public void addonce() throws Exception{
		BaseConn conn = new BaseConn(ip,port,30);
		conn.open();
		AskIndex ai=new AskIndex(conn);
		byte [] articlesBytes=new byte[1];
		ai.addArticleRemote(articlesBytes,1);
		conn.close();
	}
	public static void main(String[] argv) throws Exception{
		TestAdd ta=new TestAdd("127.0.0.1",8889,"GBK");
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		int n=0;
		while(true){
			ta.addonce();
			n++;
			System.out.println(sdf.format(new Date())+" add ok "+n);
		}
	}
}
