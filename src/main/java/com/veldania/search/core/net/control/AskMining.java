package com.veldania.search.core.net.control;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;
import com.veldania.search.core.ISearchException;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.query.SummaryHits;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.query.XWord;

import java.util.ArrayList;
import java.util.List;

/**
 * The text services of the query port; a server error is thrown with its text.
 */
public class AskMining {
	BaseConn conn;

	public AskMining(BaseConn conn) {
		this.conn = conn;
	}

	private byte[] ask(int opt, ByteBuffer bb) throws Exception {
		// Only getUsed() bytes are sent, not the whole backing array.
		byte[] buf = conn.runCommand(opt, bb.array(), bb.getUsed());
		// Null means a server error, and its message becomes the exception.
		if (buf == null)
			throw new ISearchException(conn.getErrMsg());
		return buf;
	}

	private byte[] ask(int opt, String text, String charset) throws Exception {
		// The text is sent in the charset with no length prefix.
		return ask(opt, new ByteBuffer().append(text.getBytes(charset)));
	}

	/**
	 * The reply is an int word count, then each word as XWord reads it.
	 */
	public List<XWord> tokenText(String text, String charset) throws Exception {
		byte[] buf = ask(ControlerVariable.MINING_TOKEN, text, charset);
		int n = VConvert.bytes2Int(buf);
		List<XWord> l = new ArrayList<XWord>(n);
		// byte2Me returns the bytes it read, which moves start to the next word.
		for (int i = 0, start = 4; i < n; i++) {
			XWord w = new XWord();
			start += w.byte2Me(buf, start, charset);
			l.add(w);
		}
		return l;
	}

	public String fingerPrint(String text, String charset) throws Exception {
		// The reply is decoded in the same charset as the request.
		return new String(ask(ControlerVariable.MINING_FINGER_PRINT, text, charset), charset);
	}

	public byte[] fingerPrintSimhash(String text, String charset) throws Exception {
		// Returns the raw reply bytes.
		return ask(ControlerVariable.MINING_FINGER_PRINT_SIMHASH, text, charset);
	}

	/**
	 * The body is the int maxline, a byte 1 when a sentence ends at 。！？!?, then the text.
	 */
	public String summary(String text, String charset, int maxline, boolean endWithPeriod) throws Exception {
		// maxline as four little-endian bytes, then the one flag byte.
		ByteBuffer bb = new ByteBuffer().append(maxline).append((byte) (endWithPeriod ? 1 : 0));
		return new String(ask(ControlerVariable.MINING_SUMMARY, bb.append(text.getBytes(charset))), charset);
	}

	public SummaryHits summary_query(Term term, SearchSystem ss) throws Exception {
		return new SummaryHits(ss, term).bytes2Me(ask(ControlerVariable.MINING_SUMMARY_QUERY, term.toByteBuffer()));
	}
}
