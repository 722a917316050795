/*
 * Sends index-port commands over a BaseConn. Each method packs its body, runs one command and
 * treats a null reply as failure. createDb throws on failure, using the connection's error code to
 * tell an existing database apart from other errors. The other methods return false and leave the
 * error on the connection.
 */
package com.veldania.search.core.net.control;

import com.veldania.common.ByteBuffer;
import com.veldania.search.core.ISearchException;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;
import com.veldania.search.core.exception.DBExistException;

import java.util.zip.Deflater;

/**
 * The commands of the index port.
 */
public class AskIndex {
	BaseConn conn;

	public AskIndex(BaseConn conn) {
		this.conn = conn;
	}

	/**
	 * Sends the definition as desc db returns it.
	 */
	public void createDb(FieldInfos infos, String charset) throws Exception {
		ByteBuffer bb = FieldInfosUtil.toByteBuffer(infos, charset);
		if (conn.runCommand(ControlerVariable.DB_CREATE, bb.array(), bb.getUsed()) != null)
			return;
		if (conn.getErrCode() == ControlerVariable.ERR_DB_EXIST)
			throw new DBExistException(conn.getErrMsg());
		throw new ISearchException(conn.getErrMsg());
	}

	/**
	 * @param articlesBytes repeated int length and article bytes
	 */
	public boolean addArticleRemote(byte[] articlesBytes, int len) throws Exception {
		return conn.runCommand(ControlerVariable.ARTICLE_ADD_REMOTE, articlesBytes, len) != null;
	}

	/**
	 * Sends the int length of the articles' bytes, then the bytes deflated.
	 */
	public boolean addZipedArticleRemote(byte[] articlesBytes, int len) throws Exception {
		Deflater def = new Deflater();
		def.setInput(articlesBytes, 0, len);
		def.finish();
		// Sized at half the input plus 64 bytes; the buffer grows if the deflated data turns out
		// larger.
		ByteBuffer bb = new ByteBuffer(len / 2 + 64);
		bb.append(len);
		byte[] tmp = new byte[8192];
		// Drains the deflater in 8 KB chunks until finish() has let it compress all the input;
		// end() then frees its native memory.
		while (!def.finished())
			bb.append(tmp, 0, def.deflate(tmp));
		def.end();
		return conn.runCommand(ControlerVariable.ZIPED_ARTICLE_ADD_REMOTE, bb.array(), bb.getUsed()) != null;
	}

	public boolean commit() throws Exception {
		return conn.runCommand(ControlerVariable.COMMIT) != null;
	}

	public boolean empty() throws Exception {
		return conn.runCommand(ControlerVariable.EMPTY) != null;
	}
}
