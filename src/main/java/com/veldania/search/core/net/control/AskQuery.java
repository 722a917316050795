/*
 * Sends the query-port commands over one BaseConn and turns each reply body into a result object.
 * Commands that take a query serialize their Term through ask; the rest send an empty body. A null
 * reply from runCommand means the server answered an error. In that case each method returns null,
 * -1 or false, and the code and text stay on the connection for getErrCode and getErrMsg. Every
 * call overwrites that error state, so it must be read before the next command.
 */
package com.veldania.search.core.net.control;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;
import com.veldania.search.core.query.ClusterHits;
import com.veldania.search.core.query.CubeHits;
import com.veldania.search.core.query.DbSeqScope;
import com.veldania.search.core.query.GroupHits;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.query.UpdateResult;
import com.veldania.search.core.query.WamHits;
import com.veldania.search.core.query.WordCloudHits;
import com.veldania.search.core.server.state.ServerIdxThreadStates;
import com.veldania.search.core.server.state.ServerRegisterState;

/**
 * The commands of the query port. Each answers null (or a negative number) when the server
 * answers an error, whose code and text stay on the connection.
 */
public class AskQuery {
	/**
	 * The connection every command is written to; its error code and text are replaced by each
	 * command run on it.
	 */
	BaseConn conn;

	public AskQuery(BaseConn conn) {
		this.conn = conn;
	}

	/**
	 * Sends only the used part of the serialized Term, since the buffer's backing array can be
	 * longer than the bytes written into it.
	 */
	private byte[] ask(int opt, Term term) throws Exception {
		ByteBuffer bb = term.toByteBuffer();
		return conn.runCommand(opt, bb.array(), bb.getUsed());
	}

	public FeedInfo feedInfo() throws Exception {
		byte[] buf = conn.runCommand(ControlerVariable.MAX_FEED_SIZE);
		return buf == null ? null : new FeedInfo().bytes2Me(buf);
	}

	/**
	 * True only when the server answers SUCCESS; a broken connection throws an IOException instead
	 * of returning false.
	 */
	public boolean testConnection() throws Exception {
		return conn.runCommand(ControlerVariable.CONNECTION_TEST) != null;
	}

	public ServerRegisterState queryRegisterState(String charset) throws Exception {
		byte[] buf = conn.runCommand(ControlerVariable.REG_INFO_QUERY);
		return buf == null ? null : new ServerRegisterState().bytes2Me(buf, charset);
	}

	public ServerIdxThreadStates testAddIndex(FieldInfos infos, String charset) throws Exception {
		byte[] buf = conn.runCommand(ControlerVariable.ADD_INDEX_TEST);
		return buf == null ? null : new ServerIdxThreadStates().bytes2Me(buf, charset);
	}

	public FieldInfos descDb(String charset) throws Exception {
		byte[] buf = conn.runCommand(ControlerVariable.DB_DESC);
		return buf == null ? null : FieldInfosUtil.bytes2Me(buf, charset);
	}

	public Hits query(Term term, SearchSystem ss) throws Exception {
		byte[] buf = ask(ControlerVariable.ARTICLE_SEARCH, term);
		return buf == null ? null : new Hits(ss, term).bytes2Me(buf);
	}

	public Hits ictrlDistinctSelectAll(Term term, SearchSystem ss) throws Exception {
		byte[] buf = ask(ControlerVariable.ICTRL_DISTINCT_SELECTALL, term);
		return buf == null ? null : new Hits(ss, term).bytes2Me(buf);
	}

	public Hits collectKeyWords(Term term, SearchSystem ss) throws Exception {
		byte[] buf = ask(ControlerVariable.OPT_DATAMINING_KEYWORDS, term);
		return buf == null ? null : new Hits(ss, term).bytes2Me(buf);
	}

	/**
	 * The reply is the total as a long read from offset 0; -1 marks an error reply.
	 */
	public long count(Term term) throws Exception {
		byte[] buf = ask(ControlerVariable.COUNT_NOT_GROUP, term);
		return buf == null ? -1 : VConvert.bytes2Long(buf, 0);
	}

	/**
	 * The reply carries sums when the Term asked for them with setSumFields4Group.
	 */
	public GroupHits group(Term term, SearchSystem ss) throws Exception {
		byte[] buf = ask(ControlerVariable.COUNT_GROUP, term);
		if (buf == null)
			return null;
		GroupHits hits = new GroupHits(ss);
		// When return fields were added to the header, the overload that also takes the header is
		// used, so the decoder can read what those fields asked for; with none, only keys and
		// counts are read.
		if (term.getTermHeader().getRetfnum() > 0)
			hits.byte2Me(buf, term.getTermHeader());
		else
			hits.byte2Me(buf);
		return hits;
	}

	public CubeHits cube(Term term, SearchSystem ss) throws Exception {
		byte[] buf = ask(ControlerVariable.COUNT_CUBE, term);
		return buf == null ? null : new CubeHits(ss).bytes2Me(buf);
	}

	public int removeArticle(Term term) throws Exception {
		byte[] buf = ask(ControlerVariable.ARTICLE_DEL, term);
		// The reply is one int decoded from offset 0; -1 marks an error reply.
		return buf == null ? -1 : VConvert.bytes2Int(buf);
	}

	/**
	 * The body is the Term's bytes framed by their int length, then the article's bytes.
	 */
	public UpdateResult update(Term term, Article article, SearchSystem ss) throws Exception {
		// The Term is serialized first so its used length can lead the body and mark where the
		// term ends and the article begins. For example, a 300-byte term gives a body of the int
		// 300, those 300 bytes, then the article's bytes.
		ByteBuffer tb = term.toByteBuffer();
		ByteBuffer bb = new ByteBuffer(tb.getUsed() + 512);
		bb.append(tb.getUsed()).append(tb).append(article.toByteBuffer());
		byte[] buf = conn.runCommand(ControlerVariable.UPDATE_ARTICLE, bb.array(), bb.getUsed());
		if (buf == null)
			return null;
		UpdateResult r = new UpdateResult();
		r.byte2Me(buf);
		return r;
	}

	public boolean stopServer() throws Exception {
		return conn.runCommand(ControlerVariable.STOP_SERVER) != null;
	}

	public WordCloudHits wordCould(Term term, SearchSystem ss) throws Exception {
		byte[] buf = ask(ControlerVariable.OPT_DATAMINING_WORDClOUD, term);
		if (buf == null)
			return null;
		WordCloudHits hits = new WordCloudHits();
		// Words are decoded against the FieldInfo of the field named as target in the Term's
		// header, in the system's charset.
		hits.bytes2Me(buf, 0, ss.getInfos().find(term.getTargetFieldInHeader()), ss.getCharset());
		return hits;
	}

	public WamHits wordAssoociateMap(Term term, SearchSystem ss) throws Exception {
		byte[] buf = ask(ControlerVariable.OPT_DATAMINING_WAM, term);
		if (buf == null)
			return null;
		WamHits hits = new WamHits();
		// Same decode as wordCould, then the word-by-word count matrix that WamHits reads after
		// the words.
		hits.bytes2Me(buf, 0, ss.getInfos().find(term.getTargetFieldInHeader()), ss.getCharset());
		return hits;
	}

	public ClusterHits cluster(Term term, SearchSystem ss) throws Exception {
		byte[] buf = ask(ControlerVariable.OPT_DATAMINING_CLUSTER, term);
		// Cluster words are decoded against the same target field, while the hits use the system's
		// full field list.
		return buf == null ? null : new ClusterHits(ss).bytes2Me(buf, ss.getInfos().find(term.getTargetFieldInHeader()));
	}

	public DbSeqScope querySeqScope() throws Exception {
		byte[] buf = conn.runCommand(ControlerVariable.DB_SEQ_SCOPE);
		return buf == null ? null : new DbSeqScope().bytes2Me(buf);
	}
}
