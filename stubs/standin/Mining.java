/*
 * Part of the stand-in for the search engine server (see StandInServer): text services and
 * server states.
 */
package standin;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import com.veldania.common.VConvert;
import com.veldania.search.core.net.control.ControlerVariable;

public class Mining {
	static final String PERIODS = "。！？!?";
	static final String PAUSES = "，；,;\n\r";
	static final String CLOSERS = "”’」』）)\"'";

	static byte[] answer(StandInServer s, int op, byte[] body) throws Exception {
		Out o = new Out();
		switch (op) {
		case ControlerVariable.REG_INFO_QUERY: {
			byte[] m = ("not registered: stand-in server version " + StandInServer.VERSION
					+ (s.mode.length() > 0 ? " in " + s.mode + " mode" : "") + ", no licence")
					.getBytes(StandInServer.CHARSET);
			o.append((byte) 0);
			o.appendInt(m.length).append(m);
			return o.getBytes();
		}
		case ControlerVariable.ADD_INDEX_TEST: {
			byte[] name = "stand-in index".getBytes(StandInServer.CHARSET);
			o.appendInt(1).appendInt(name.length).append(name);
			return o.appendLong(s.received).appendLong(s.indexed).getBytes();
		}
		case ControlerVariable.MINING_TOKEN: {
			List<String> ws = Words.split(text(body, 0));
			o.appendInt(ws.size());
			for (String w : ws)
				o.appendText(w, StandInServer.CHARSET).appendText(pos(w), StandInServer.CHARSET);
			return o.getBytes();
		}
		case ControlerVariable.MINING_FINGER_PRINT:
			return VConvert.byteArrayToHex(Words.digest(text(body, 0))).getBytes(StandInServer.CHARSET);
		case ControlerVariable.MINING_FINGER_PRINT_SIMHASH:
			return simhash(text(body, 0));
		case ControlerVariable.MINING_SUMMARY:
			if (body.length < 5)
				throw new StandInServer.Refusal(ControlerVariable.ERR_UNKNOW, "summary body of " + body.length + " bytes");
			return summary(text(body, 5), VConvert.bytes2Int(body), body[4] == 1).getBytes(StandInServer.CHARSET);
		default:
			throw new StandInServer.Refusal(ControlerVariable.ERR_OPERATION_NO, "operation " + op + " is not supported");
		}
	}

	static String text(byte[] body, int from) throws Exception {
		return new String(body, from, body.length - from, StandInServer.CHARSET);
	}

	/**
	 * m for numbers, n for CJK words, en for Latin words, x for the rest.
	 */
	static String pos(String w) {
		boolean digits = true, latin = true;
		for (int i = 0; i < w.length(); i++) {
			char c = w.charAt(i);
			if (Words.isCjk(c))
				return "n";
			digits &= Character.isDigit(c);
			latin &= Character.isDigit(c) || Character.UnicodeScript.of(c) == Character.UnicodeScript.LATIN;
		}
		return digits ? "m" : latin ? "en" : "x";
	}

	/**
	 * Each word's hash is MD5's first 8 bytes; a bit of the result is set where the words with
	 * that bit set outweigh the others, each word counting as often as it occurs.
	 */
	static byte[] simhash(String text) throws Exception {
		int[] v = new int[64];
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		for (Map.Entry<String, Integer> e : Words.count(text).entrySet()) {
			byte[] d = md5.digest(e.getKey().getBytes("UTF-8"));
			for (int i = 0; i < 64; i++)
				v[i] += (d[i / 8] >> (7 - i % 8) & 1) == 1 ? e.getValue() : -e.getValue();
		}
		byte[] h = new byte[8];
		for (int i = 0; i < 64; i++) {
			if (v[i] > 0)
				h[i / 8] |= 1 << (7 - i % 8);
		}
		return h;
	}

	/**
	 * The text up to the end of its maxline-th sentence, with the marks and closing quotes right
	 * after the end; a sentence without a letter or digit does not count.
	 */
	static String summary(String text, int maxline, boolean endWithPeriod) {
		String ends = endWithPeriod ? PERIODS : PERIODS + PAUSES;
		int n = 0, start = 0, i = 0;
		while (i < text.length() && n < maxline) {
			if (ends.indexOf(text.charAt(i++)) < 0)
				continue;
			while (i < text.length() && (PERIODS + CLOSERS).indexOf(text.charAt(i)) >= 0)
				i++;
			if (hasLetterOrDigit(text.substring(start, i)))
				n++;
			start = i;
		}
		return text.substring(0, i).trim();
	}

	static boolean hasLetterOrDigit(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.isLetterOrDigit(s.charAt(i)))
				return true;
		}
		return false;
	}
}
