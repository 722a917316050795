/*
 * A stand-in for the search engine server (and, in prism mode, the prism server) that this
 * client talks to, which can't be had here. It is not an engine: it keeps the DB definition and
 * the articles in memory and computes every answer from them by plain substring matching.
 *
 *   java standin.StandInServer SearchSystem.conf [searchlib.config] [fsearch|prism]
 *   java standin.StandInServer echo 8888
 *
 * It listens on 127.0.0.1 at the conf's query and index ports.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.Inflater;

import com.veldania.common.VConvert;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;
import com.veldania.search.core.net.control.ControlerVariable;
import com.veldania.search.core.net.sock.EchoServer;

public class StandInServer {
	public static final int VERSION = 140;
	public static final String CHARSET = "GB18030";

	/**
	 * A refused command: its result code and text.
	 */
	public static class Refusal extends Exception {
		int code;

		public Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	Configuration cfg;
	FieldInfos infos;
	String mode;
	int feedBuffSize = 1 << 20;
	List<Article> articles = new ArrayList<Article>();
	List<Article> pending = new ArrayList<Article>();
	long nextSeq = 1;
	long received;
	int feeds;
	int zippedFeeds;
	long indexed;
	List<ServerSocket> servers = new ArrayList<ServerSocket>();
	CountDownLatch stopped = new CountDownLatch(1);
	Prism prism = new Prism(this);

	public StandInServer(Configuration cfg, FieldInfos infos, String mode) {
		this.cfg = cfg;
		this.infos = infos;
		this.mode = mode == null ? "" : mode;
	}

	public void setFeedBuffSize(int feedBuffSize) {
		this.feedBuffSize = feedBuffSize;
	}

	public int getFeeds() {
		return feeds;
	}

	public int getZippedFeeds() {
		return zippedFeeds;
	}

	public void start() throws IOException {
		listen(cfg.getQuerySockPort());
		if (cfg.getIndexSockPort() > 0 && cfg.getIndexSockPort() != cfg.getQuerySockPort())
			listen(cfg.getIndexSockPort());
	}

	private void listen(int port) throws IOException {
		final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName(cfg.getSockIp()));
		servers.add(ss);
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = ss.accept();
						daemon(new Runnable() {
							public void run() {
								serve(s);
							}
						});
					}
				} catch (IOException e) {
				}
			}
		});
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		closePorts();
		stopped.countDown();
	}

	void closePorts() {
		for (ServerSocket ss : servers) {
			try {
				ss.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A command starts with the 32-byte handshake text or the int 212 (none on a BaseConn), then
	 * the int op, the int body length and the body.
	 */
	void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] b4 = new byte[4];
			while (true) {
				try {
					in.readFully(b4);
				} catch (IOException e) {
					break;
				}
				int op = VConvert.bytes2Int(b4);
				if (new String(b4, "ISO-8859-1").equals("BINA")) {
					in.readFully(new byte[28]);
					in.readFully(b4);
					op = VConvert.bytes2Int(b4);
				} else if (op == ControlerVariable.LOOPACK) {
					in.readFully(b4);
					op = VConvert.bytes2Int(b4);
				}
				in.readFully(b4);
				byte[] body = new byte[VConvert.bytes2Int(b4)];
				in.readFully(body);
				int code = ControlerVariable.SUCCESS;
				byte[] reply;
				try {
					reply = answer(op, body);
				} catch (Refusal r) {
					code = r.code;
					reply = String.valueOf(r.getMessage()).getBytes("UTF-8");
				} catch (Exception e) {
					code = ControlerVariable.ERR_UNKNOW;
					reply = String.valueOf(e).getBytes("UTF-8");
				}
				Out o = new Out();
				o.appendInt(code).appendInt(reply.length).append(reply);
				out.write(o.array(), 0, o.getUsed());
				out.flush();
				if (op == ControlerVariable.STOP_SERVER && code == ControlerVariable.SUCCESS)
					stop();
			}
			s.close();
		} catch (IOException e) {
		}
	}

	FieldInfos db() throws Refusal {
		if (infos == null)
			throw new Refusal(ControlerVariable.ERR_DB_NOT_EXIST, "DB does not exist");
		return infos;
	}

	synchronized byte[] answer(int op, byte[] body) throws Exception {
		Out o = new Out();
		switch (op) {
		case ControlerVariable.MAX_FEED_SIZE:
			o.appendInt(VERSION);
			o.appendInt(mode.equals("prism") ? prism.terms.size() : feedBuffSize);
			o.appendInt(mode.equals("fsearch") ? 2 : 0);
			o.appendInt(mode.equals("prism") ? prism.mode : 0);
			o.appendInt(CHARSET.length()).append(CHARSET.getBytes("ISO-8859-1"));
			return o.getBytes();
		case ControlerVariable.CONNECTION_TEST:
			return new byte[0];
		case ControlerVariable.DB_DESC:
			return FieldInfosUtil.toByteBuffer(db(), CHARSET).getBytes();
		case ControlerVariable.DB_CREATE:
			if (infos != null)
				throw new Refusal(ControlerVariable.ERR_DB_EXIST, "DB is Exist.");
			infos = FieldInfosUtil.bytes2Me(body, CHARSET);
			return new byte[0];
		case ControlerVariable.ARTICLE_ADD_REMOTE:
			add(body, body.length);
			return new byte[0];
		case ControlerVariable.ZIPED_ARTICLE_ADD_REMOTE: {
			if (!mode.equals("fsearch"))
				throw new Refusal(ControlerVariable.ERR_OPERATION_NO, "not an fsearch target");
			byte[] raw = new byte[VConvert.bytes2Int(body)];
			Inflater inf = new Inflater();
			inf.setInput(body, 4, body.length - 4);
			int n = 0;
			while (n < raw.length && !inf.finished() && !inf.needsInput())
				n += inf.inflate(raw, n, raw.length - n);
			inf.end();
			if (n != raw.length)
				throw new Refusal(ControlerVariable.ERR_UNKNOW, "zipped feed inflates to " + n + " of " + raw.length + " bytes");
			add(raw, n);
			zippedFeeds++;
			return new byte[0];
		}
		case ControlerVariable.COMMIT:
			db();
			indexed += pending.size();
			articles.addAll(pending);
			pending.clear();
			return new byte[0];
		case ControlerVariable.EMPTY:
			articles.clear();
			pending.clear();
			return new byte[0];
		case ControlerVariable.STOP_SERVER:
			closePorts();
			return new byte[0];
		case ControlerVariable.ARTICLE_SEARCH: {
			Query q = query(body);
			return q.type == 2 ? Analysis.distinct(this, q, matching(q)) : hits(q, matching(q));
		}
		case ControlerVariable.COUNT_NOT_GROUP:
			return o.appendLong(matching(query(body)).size()).getBytes();
		case ControlerVariable.ARTICLE_DEL: {
			List<Article> l = matching(query(body));
			articles.removeAll(l);
			return o.appendInt(l.size()).getBytes();
		}
		case ControlerVariable.UPDATE_ARTICLE:
			return update(body);
		case ControlerVariable.REG_INFO_QUERY:
		case ControlerVariable.ADD_INDEX_TEST:
		case ControlerVariable.MINING_TOKEN:
		case ControlerVariable.MINING_FINGER_PRINT:
		case ControlerVariable.MINING_FINGER_PRINT_SIMHASH:
		case ControlerVariable.MINING_SUMMARY:
			return Mining.answer(this, op, body);
		case ControlerVariable.OPT_PRISM_EDIT_MODE:
		case ControlerVariable.OPT_PRISM_WORK_MODE:
		case ControlerVariable.OPT_PRISM_CLEAR_TERM:
		case ControlerVariable.OPT_PRISM_ADD_TERM:
		case ControlerVariable.OPT_PRISM_DOC_RUN:
			return prism.answer(op, body);
		default:
			return Analysis.answer(this, op, body);
		}
	}

	Query query(byte[] body) throws Exception {
		return new Query(body, 0, db(), CHARSET);
	}

	Article article() {
		return new Article(infos, CHARSET, null);
	}

	/**
	 * The body is repeated int length and article bytes; a native sequence field is numbered here.
	 */
	void add(byte[] body, int len) throws Exception {
		db();
		if (len > feedBuffSize)
			throw new Refusal(ControlerVariable.ERR_MEMORY, "feed of " + len + " bytes is over " + feedBuffSize);
		List<Article> l = new ArrayList<Article>();
		for (int p = 0; p < len;) {
			if (p + 4 > len)
				throw new Refusal(ControlerVariable.ERR_UNKNOW, "bad article frame at " + p);
			int alen = VConvert.bytes2Int(body, p);
			if (alen < 0 || p + 4 + alen > len)
				throw new Refusal(ControlerVariable.ERR_UNKNOW, "bad article length " + alen);
			Article a = article();
			a.fillIn(body, p + 4, alen);
			l.add(a);
			p += 4 + alen;
		}
		FieldInfo seq = infos.getSeqFI();
		for (Article a : l) {
			if (seq != null && seq.isNativeID())
				a.setValue(seq.getName(), nextSeq++);
			else if (seq != null)
				nextSeq = Math.max(nextSeq, a.getLong(seq.getName()) + 1);
		}
		pending.addAll(l);
		received += l.size();
		feeds++;
	}

	/**
	 * The committed articles that q matches, sorted as it asks.
	 */
	List<Article> matching(final Query q) throws Exception {
		List<Article> l = new ArrayList<Article>();
		for (Article a : articles) {
			if (q.matches(a))
				l.add(a);
		}
		final FieldInfo sort = infos.get(infos.getSortno());
		final FieldInfo by = q.orderbyfn == null ? sort : infos.find(q.orderbyfn);
		Comparator<Article> c;
		switch (q.orderby) {
		case 1:
			c = Comparator.comparingInt(a -> -q.weight(a));
			break;
		case 2:
			Collections.shuffle(l);
			return l;
		case 4:
			c = Comparator.comparingLong(a -> Query.number(a, sort));
			break;
		case 5:
			c = Comparator.comparingLong(a -> -Query.number(a, by));
			break;
		case 6:
			c = Comparator.comparingLong(a -> Query.number(a, by));
			break;
		case 7:
			c = Comparator.comparingDouble(a -> -Heat.eval(q.heatFunc, a, infos));
			break;
		default:
			c = Comparator.comparingLong(a -> -Query.number(a, sort));
		}
		Collections.sort(l, c);
		return l;
	}

	/**
	 * The page of l that q asks for.
	 */
	static <T> List<T> page(Query q, List<T> l) {
		int from = Math.min(Math.max(q.schbegin, 0), l.size());
		return l.subList(from, Math.min(l.size(), from + Math.max(q.schlen, 0)));
	}

	/**
	 * A Hits reply: unum, gnum, total, grandtotal, then the page's hits, each with copy count 1.
	 */
	byte[] hits(Query q, List<Article> l) throws Exception {
		List<Article> page = page(q, l);
		Out o = new Out();
		int total = q.sumtype == 0 ? 0 : l.size();
		o.appendInt(page.size()).appendInt(page.size()).appendInt(total).appendInt(total);
		for (Article a : page)
			hit(o, q, a, 1);
		return o.getBytes();
	}

	/**
	 * One hit: the sort field's time or value, the weight, heat, copy count, group heat, then the
	 * returned fields as an article.
	 */
	void hit(Out o, Query q, Article a, int copyNum) throws Exception {
		FieldInfo sort = infos.get(infos.getSortno());
		long time = Query.number(a, sort);
		if (sort.isInt32TimeField())
			time *= 1000;
		double heat = q.heatFunc == null ? 0 : Heat.eval(q.heatFunc, a, infos);
		o.appendLong(time).appendInt(q.weight(a)).appendDouble(heat).appendInt(copyNum).appendDouble(heat);
		Article r = article();
		for (FieldInfo fi : infos.getInfos()) {
			int part = -1;
			for (int i = 0; i < q.retfnum; i++) {
				if (q.retFields[i * 2] == fi.getSn())
					part = Math.max(part, q.retFields[i * 2 + 1]);
			}
			if (q.retfnum == 0 || part == 0 || fi.isSequenceField())
				copy(a, r, fi);
			if (fi.isArticleField() && a.getString(fi.getName()) != null && (q.retfnum == 0 || part > 0)) {
				if (q.retfnum == 0 || part == 1)
					r.setValue("01" + fi.getName(), keywords(a.getString(fi.getName())));
				if (q.retfnum == 0 || part == 2)
					r.setValue("02" + fi.getName(), Words.digest(a.getString(fi.getName())));
			}
		}
		com.veldania.common.ByteBuffer bb = r.toByteBuffer();
		if (bb == null)
			o.appendInt(0);
		else
			o.appendInt(bb.getUsed()).append(bb);
	}

	static String keywords(String text) {
		return String.join("\t", Words.top(text, 10));
	}

	/**
	 * Sets fi's value of src on dst, when src has one.
	 */
	static void copy(Article src, Article dst, FieldInfo fi) {
		String n = fi.getName();
		if (src.getString(n) == null)
			return;
		if (fi.isStringField())
			dst.setValue(n, src.getString(n));
		else if (fi.isIntField())
			dst.setValue(n, src.getInt(n));
		else if (fi.isInt64Field())
			dst.setValue(n, src.getLong(n));
		else if (fi.isBitField())
			dst.setValue(n, (byte) src.getInt(n));
		else
			dst.setValue(n, src.getByteArray(n));
	}

	/**
	 * The body is an int Term length, the Term and the article whose values the page of matching
	 * articles takes. Answers the longs matched and changed.
	 */
	byte[] update(byte[] body) throws Exception {
		int tlen = VConvert.bytes2Int(body);
		Query q = new Query(body, 4, db(), CHARSET);
		Article u = article();
		u.fillIn(body, 4 + tlen, body.length - 4 - tlen);
		List<Article> l = page(q, matching(q));
		int changed = 0;
		for (Article a : l) {
			boolean c = false;
			for (FieldInfo fi : infos.getInfos()) {
				String v = u.getString(fi.getName());
				if (v != null && !v.equals(a.getString(fi.getName()))) {
					copy(u, a, fi);
					c = true;
				}
			}
			changed += c ? 1 : 0;
		}
		return new Out().appendLong(l.size()).appendLong(changed).getBytes();
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 2 && args[0].equals("echo")) {
			EchoServer.main(new String[] { args[1] });
			return;
		}
		if (args.length == 0) {
			System.out.println("StandInServer conf [searchlib.config] [fsearch|prism] | StandInServer echo port");
			return;
		}
		FieldInfos infos = args.length > 1 && !args[1].equals("fsearch") && !args[1].equals("prism")
				? FieldInfosUtil.loadFromFile(args[1]) : null;
		String mode = args[args.length - 1];
		StandInServer s = new StandInServer(new Configuration(args[0]), infos,
				mode.equals("fsearch") || mode.equals("prism") ? mode : null);
		s.start();
		System.out.println("stand-in server on " + s.cfg.getSockIp() + ":" + s.cfg.getQuerySockPort()
				+ (s.cfg.getIndexSockPort() > 0 ? "," + s.cfg.getIndexSockPort() : "") + " mode=" + s.mode
				+ (infos == null ? "" : " db fields=" + infos.size()));
		s.stopped.await();
		System.out.println("stand-in server stopped");
	}
}
