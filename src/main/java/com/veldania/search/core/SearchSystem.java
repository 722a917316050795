/*
 * Client-side facade that keeps named instances in a static registry. Each instance holds one
 * query connection pool and one index connection pool built from the configuration, and every
 * server operation goes through them. Most operations come in pairs: a convenience overload
 * borrows a connection, calls the overload that takes an explicit connection, and returns the
 * connection to the pool, passing the exception along when the call failed. At construction the
 * pools are built first, then the server is probed, its feed info (buffer size, version, charset)
 * is read, and the database field layout is cached in infos; query-side calls refuse to run until
 * infos is set. Indexing either packs serialized articles into length-prefixed batches no larger
 * than MAX_LEN and sends them directly, or, in thread mode, hands each article to a background
 * IndexThread, while several calls are gated on the server version taken modulo 1000.
 */
package com.veldania.search.core;

import com.veldania.common.ByteBuffer;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.conf.SpecialIdxParser;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.exception.DBExistException;
import com.veldania.search.core.exception.NoDBException;
import com.veldania.search.core.exception.SysConnectionException;
import com.veldania.search.core.index.IndexThread;
import com.veldania.search.core.index.ThreadFactory;
import com.veldania.search.core.net.control.AskIndex;
import com.veldania.search.core.net.control.AskMining;
import com.veldania.search.core.net.control.AskQuery;
import com.veldania.search.core.net.control.BaseConn;
import com.veldania.search.core.net.control.IndexConn;
import com.veldania.search.core.net.control.QueryConn;
import com.veldania.search.core.net.pool.ConnPool;
import com.veldania.search.core.net.pool.ISearchConnPool;
import com.veldania.search.core.net.pool.IndexConnBuilder;
import com.veldania.search.core.net.pool.NoPool;
import com.veldania.search.core.net.pool.QueryConnBuilder;
import com.veldania.search.core.query.ClusterHits;
import com.veldania.search.core.query.CubeHits;
import com.veldania.search.core.query.DbSeqScope;
import com.veldania.search.core.query.GroupHits;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.SummaryHits;
import com.veldania.search.core.query.Term;
import com.veldania.search.core.query.UpdateResult;
import com.veldania.search.core.query.WamHits;
import com.veldania.search.core.query.WordCloudHits;
import com.veldania.search.core.query.XWord;
import com.veldania.search.core.server.state.ServerIdxThreadStates;
import com.veldania.search.core.server.state.ServerRegisterState;
import com.veldania.search.core.util.TxUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 零搜API 顶级类，使用零搜API ，读该类
 * 
 */
public class SearchSystem extends SearchBasic 
{
	/**
	 * 为true时，创建SearchSystem时即打开系统连接
	 */
	public static boolean open_on_create = true;
	
	/**
	 * SearchAPI 的版本号
	 */
	public static final String Api_Version = "125";
	
	/**
	 * 该API 支持的零搜引擎版本号
	 */
	public final static int Isearch_Version_Support = 109;
	
	/**
	 * 为按照线程方式进行索引的操作而引入的变量
	 */
	private IndexThread idxThread;
	
	/**
	 * SearchSystem 维护的map
	 */
	private static HashMap<String, SearchSystem> ssmap = new HashMap<String, SearchSystem>();
	/**
	 * Registry key used by init(conf) and getInstance(); calling init(name, conf) with this exact
	 * string occupies the same slot as the default instance.
	 */
	private static String defaultName = "__default_search_system__";
	
	/**
	 * 查询连接池与索引连接池
	 */
	private ConnPool<QueryConn> qconn_pool = null;
	/**
	 * Both pools stay null until init_ConnPool runs; the protected no-argument constructor never
	 * builds them.
	 */
	private ConnPool<IndexConn> iconn_pool = null;
	
	/**
	 * 初始化默认的 SearchSystem 实例 ，读配置文件
	 * 
	 * @throws Exception
	 */
	public static void init(Configuration conf) throws Exception {
		// A name already present is rejected before anything is built. The instance is stored only
		// after its constructor returns, so a constructor that throws leaves the name free for a
		// later retry.
		if (ssmap.get(defaultName) != null) {
			throw new ISearchException("the Default search system has been defined, cannot init duplicate.");
		}
		SearchSystem ss = new SearchSystem(conf);
		ssmap.put(defaultName, ss);

	}

	/**
	 * 初始化一个指定名字的 SearchSystem 实例 ，读配置文件
	 * 
	 * @param search_system_name 该名字作为此SearchSystem 的唯一标示
	 * @throws Exception
	 */
	public static void init(String search_system_name, Configuration conf) throws Exception {
		// Same duplicate check as the default init, keyed by the caller's name.
		if (ssmap.get(search_system_name) != null) {
			throw new ISearchException("the  search system named " + search_system_name + " has been defined, cannot init duplicate.");
		}
		SearchSystem ss = new SearchSystem(conf);
		ssmap.put(search_system_name, ss);
	}
	
	/**
	 * 获取默认实例，在使用该方法前，必须使用 init() 方法 初始化
	 * 
	 * @return
	 */
	public static SearchSystem getInstance() throws Exception {
		// An empty registry is reported with its own message, separate from a registry that holds
		// only named instances and no default.
		if (ssmap.size() == 0) {
			throw new Exception("there is no any search system defined, please run init(name,conf) first.");
		}
		SearchSystem ss = ssmap.get(defaultName);
		if (ss == null)
			throw new Exception("the default search system is not defined, please run init(conf) first.");
		return ss;
	}

	/**
	 * 获取该指定名字的实例，在使用该方法前，必须使用 init() 方法 初始化
	 * 
	 * @param search_system_name 该实例的名字，唯一标示
	 * @return
	 */
	public static SearchSystem getInstance(String search_system_name) throws Exception {
		if (ssmap.size() == 0) {
			throw new Exception("there is no any search system defined, please run init(name,conf) first.");
		}
		SearchSystem ss = ssmap.get(search_system_name);
		if (ss == null)
			throw new Exception("there is no such a search system defined :" + search_system_name);
		return ss;
	}

	/**
	 * 构造方法
	 * @param conf 配置文件对象
	 * @throws Exception 如果 SearchSystem 创建出错，则抛出异常
	 */
	protected SearchSystem(Configuration conf) throws Exception {
		// The order matters. Pools must exist before open() borrows a connection, and open() fills
		// feedinfo, which later calls read for the charset and version. A failed open() destroys
		// the pools.
		this.cfg = conf;
		init_ConnPool(conf);
		if (open_on_create)
			try {
				open();
			} catch (Exception ex) {
				this.qconn_pool.destroy();
				this.iconn_pool.destroy();
				throw ex;
			}
		// Reached only when open() succeeded or was skipped because open_on_create is false. The
		// index thread is started only in thread mode, and cfg must already be set because
		// startIdxThread reads it.
		startIdxThread();
		sparser = new SpecialIdxParser(cfg.getProps());
	}

	/**
	 * 构造方法
	 */
	protected SearchSystem() {

	}

	/**
	 * 初始化连接池
	 */
	protected void init_ConnPool(Configuration cfg) throws Exception {
		// Each pool is either a bounded ISearchConnPool or a NoPool, chosen by its own enable
		// flag, so query pooling and index pooling are configured independently.
		boolean pool_enable = cfg.getPropertyOfboolean("system.net.sock.query.pool.enable");
		if (pool_enable == true) {
			// The pulse setting is read in seconds and multiplied by 1000, so 30 becomes 30000.
			// maxWait is already in milliseconds, and idleRemoveDelay is passed through in
			// seconds.
			this.qconn_pool = new ISearchConnPool<QueryConn>(new QueryConnBuilder(),
					cfg.getPropertyOfint("system.net.sock.query.pool.maxActive"),
					cfg.getPropertyOfint("system.net.sock.query.pool.maxIdle"),
					cfg.getPropertyOflong("system.net.sock.query.pool.maxWait.ms"),
					cfg.getPropertyOfint("system.net.sock.query.pool.idleRemoveDelay.second"),
					cfg.getPropertyOflong("system.net.sock.query.pool.pulse.second") * 1000);

		} else {
			this.qconn_pool = new NoPool<QueryConn>(new QueryConnBuilder());
		}
		// initialize(cfg) runs for both pool kinds, pooled or not, before any connection is
		// borrowed.
		this.qconn_pool.initialize(cfg);

		boolean index_pool_enable = cfg.getPropertyOfboolean("system.net.sock.index.pool.enable");
		if (index_pool_enable == true) {
			this.iconn_pool = new ISearchConnPool<IndexConn>(new IndexConnBuilder(),
					cfg.getPropertyOfint("system.net.sock.index.pool.maxActive"),
					cfg.getPropertyOfint("system.net.sock.index.pool.maxIdle"),
					cfg.getPropertyOflong("system.net.sock.index.pool.maxWait.ms"),
					cfg.getPropertyOfint("system.net.sock.index.pool.idleRemoveDelay.second"),
					cfg.getPropertyOflong("system.net.sock.index.pool.pulse.second") * 1000);

		} else {
			this.iconn_pool = new NoPool<IndexConn>(new IndexConnBuilder());
		}
		this.iconn_pool.initialize(cfg);
	}

	/**
	 * 打开系统连接
	 * @throws Exception 异常，若打开系统出错，抛出异常
	 */
	protected void open() throws Exception {
		log.info("Opening system .");
		// One query connection carries the whole startup sequence. Each failure path releases it
		// together with the exception before propagating or returning.
		QueryConn conn = this.qconn_pool.getConn();
		try {
			// A failed probe is rethrown as SysConnectionException, keeping only the original
			// message.
			this.testServerConnection(conn);
		} catch (Exception ex) {
			this.qconn_pool.releaseConn(conn, ex);
			log.error("open system error : " + ex.getMessage());
			throw new SysConnectionException(ex.getMessage());
		}
		try {
			// readFeedInfo must run before descDb, since descDb reads the charset from feedinfo.
			readFeedInfo(conn);
		} catch (Exception ex) {
			this.qconn_pool.releaseConn(conn, ex);
			throw ex;
		}
		try{
			// A failure here is only logged as a warning and open() still returns normally with
			// infos left null. Query-side methods then throw NoDBException until a later descDb()
			// or createDb() sets infos.
			this.infos = descDb(conn);
		}catch(Exception ex){
			this.qconn_pool.releaseConn(conn, ex);
			log.warn("open system warn(descDb()): " + ex.getMessage());//检查DB情况不是必须，抛出异常 不在顶级异常中抛出
			return;
		}
		this.qconn_pool.releaseConn(conn);
		log.info("System has been opened.");
	}
	
	/**
	 * 读取FeedInfo 
	 */
	protected void readFeedInfo(BaseConn conn)throws Exception{
		
		// feedinfo is the shared state that later methods read for charset, version and
		// distributedMode; in this class it is assigned only here.
		this.feedinfo = new AskQuery(conn).feedInfo();
		if (this.feedinfo == null)
			throw new Exception("read feed info from " + cfg.getSockIp() + ":" + cfg.getQuerySockPort() + " failed");

		//设置feed 最大长度
		this.MAX_LEN = feedinfo.feedBuffSize;
		if (MAX_LEN <= 0)
			throw new Exception("max feed size is error");
		
		// Logged in KB by shifting right 10 bits, so 1048576 bytes shows as 1024KB.
		log.info("max feed buffer size = " + (MAX_LEN >> 10) + "KB");
		
		// Only the last three decimal digits of the version are compared: 2109 % 1000 = 109
		// passes, while 3108 % 1000 = 108 is rejected. The same modulo scheme gates cluster,
		// simhash, summary, summary_query and querySeqScope.
		if (this.feedinfo.version % 1000 < Isearch_Version_Support) {//判断零搜当前版本是否能够支持
			throw new Exception("The isearch version[" + this.feedinfo.version + "] is low, this API doesnt support. the version of isearch should be or above "
					+ Isearch_Version_Support+".");
		}
	}
	
	/**
	 * In thread mode builds the IndexThread through ThreadFactory, passing this instance, and
	 * starts it. Otherwise idxThread stays null, and the other thread-mode branches test the same
	 * cfg.isAddArticleByThread() flag before using it.
	 */
	private void startIdxThread(){
		//按照线程方式进行索引
		if (cfg.isAddArticleByThread()) {
			ThreadFactory factory = new ThreadFactory();
			this.idxThread = factory.createThread(this);
			idxThread.start();
		}
	}
	
	/**
	 * 查询注册状态
	 * @return ServerRegisterState
	 * @throws 若注册异常，抛出异常
	 */
	public ServerRegisterState queryRegisterState() throws Exception {
		// This is the shape shared by the borrowing overloads below. Borrow from the pool and call
		// the explicit-connection overload. On failure, release with the exception and rethrow; on
		// success, release normally, so each borrowed connection goes back exactly once.
		ServerRegisterState regState = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			regState = this.queryRegisterState(conn);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return regState;
	}
	
	/**
	 * 查询注册状态
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @return ServerRegisterState
	 * @throws 若注册异常，抛出异常
	 */
	public ServerRegisterState queryRegisterState(QueryConn conn) throws Exception {
		// A null reply means the server call failed, and the connection's own error message
		// becomes the exception text. Most explicit-connection overloads below follow the same
		// null-or-negative-means-error rule.
		ServerRegisterState regState = new AskQuery(conn).queryRegisterState(feedinfo.getCharset());
		if (regState == null)
			throw new ISearchException(conn.getErrMsg());
		log.info("Query Server Register Info Successful .");
		return regState;
	}
	
	/**
	 * 测试查询连接
	 * @throws 若查询失败，抛出异常
	 */
	public void testServerConnection() throws Exception {
		QueryConn conn = this.qconn_pool.getConn();
		try {
			this.testServerConnection(conn);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
	}

	/**
	 * 测试查询连接
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @throws 若查询失败，抛出异常
	 */
	public void testServerConnection(BaseConn conn) throws Exception {
		// testConnection() returning false is turned into an exception that carries the
		// connection's error message.
		if (new AskQuery(conn).testConnection())
			log.info("Test Server Query Connection Successful .");
		else
			throw new Exception("Test Server Query Connection failed! " + conn.getErrMsg());
	}

	/**
	 * 获取当前索引线程状态
	 * @return
	 * @throws 若查询失败，抛出异常
	 */
	public ServerIdxThreadStates queryServerAddState() throws Exception {
		ServerIdxThreadStates idxStates = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			idxStates = this.queryServerAddState(conn);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return idxStates;
	}
	
	/**
	 * 获取当前索引线程状态
	 * @param conn conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @return ServerIdxThreadStates
	 * @throws 若查询失败，抛出异常
	 */
	public ServerIdxThreadStates queryServerAddState(QueryConn conn) throws Exception {
		// When infos is not yet loaded, descDb() borrows a separate query connection while conn is
		// still held. Once infos is cached, no extra connection is taken.
		if (this.descDb() == null)
			throw new NoDBException();
		ServerIdxThreadStates idxStates = new AskQuery(conn).testAddIndex(this.infos, feedinfo.getCharset());
		if (idxStates == null)
			throw new ISearchException(conn.getErrMsg());
		log.info("Test Server Index Thread State Successful .");
		return idxStates;
	}

	/**
	 * 获取FieldInfos
	 * @return FieldInfos
	 * @throws Exception 若获取失败，抛出异常
	 */
	public FieldInfos descDb() throws Exception {
		// Lazily loads and caches the field layout. After the first success, infos is reused and
		// no connection is borrowed.
		if(this.infos == null){
			QueryConn conn = this.qconn_pool.getConn();
			try {
				this.infos = descDb(conn);
			} catch (Exception e) {
				this.qconn_pool.releaseConn(conn, e);
				throw e;
			}
			this.qconn_pool.releaseConn(conn);
			log.info("Query DB Struction Success.");	
		}
		
		return this.infos;
	}
	
	/**
	 * 获取FieldInfos
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常
	 * @return FieldInfos
	 * @throws Exception  若获取失败，抛出异常
	 */
	public FieldInfos descDb(BaseConn conn) throws Exception {
		// The explicit-connection variant also returns the cached value without touching conn when
		// infos is already set.
		if (this.infos == null) {
			this.infos = new AskQuery(conn).descDb(feedinfo.getCharset());
			if (this.infos == null)
				throw new ISearchException(conn.getErrMsg());
			log.info("Query DB Struction Success.");
		}
		return this.infos;
	}
	
	/**
	 * 创建数据库
	 * @param infos 数据库定义
	 * @throws Exception 若创建开辟，抛出异常 
	 */
	public void createDb(FieldInfos infos) throws Exception {
		IndexConn conn = this.iconn_pool.getConn();
		try {
			this.createDb(conn, infos);
		} catch (Exception e) {
			this.iconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.iconn_pool.releaseConn(conn);
	}
	
	/**
	 * 创建数据库
	 * @param conn 创建连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param infos 数据库定义
	 * @throws Exception 若创建开辟，抛出异常 
	 */
	public void createDb(IndexConn conn, FieldInfos infos) throws Exception {
		log.info("Create DB .");
		// Creation is refused when infos is already set. Otherwise the layout is validated
		// locally, sent, and cached only on success, so later query calls pass their NoDBException
		// check.
		if (this.infos != null) {
			throw new DBExistException(); // 已经存在数据库
		}
		checkCreatDbFieldInfos(infos);
		new AskIndex(conn).createDb(infos, feedinfo.getCharset());
		log.info("Create DB Successful !");
		this.infos = infos;
	}
	
	/**
	 * Requires exactly one sequence field, plus a sort field index in 0..size-1 that names an
	 * int32 or int64 field. With five fields, sortno 5 fails the range check, and sortno 2
	 * pointing at a non-integer field fails the type check.
	 */
	private void checkCreatDbFieldInfos(FieldInfos infos) throws Exception{
		int seqnum = infos.howManySequenceField();
		if(seqnum==0){
			Exception ex =new ISearchException("a requence field is required !");
			log.error(ex.getMessage());
			throw ex;
		}else if(seqnum>1){
			Exception ex =new ISearchException("There is to many requence field !");
			log.error(ex.getMessage());
			throw ex;
		}
		
		int sortno = infos.getSortno();
		if(sortno<0 || sortno>=infos.size()){
			throw new ISearchException("the sortno is error value. ");
		}
		FieldInfo info = infos.get(sortno);
		if(info == null){
			throw new ISearchException("the sortno is error value. ");
		}
		
		// The empty branch accepts either integer width; any other field type reaches the
		// exception.
		if(info.isInt32Field() || info.isInt64Field()){
			
		}else{
			throw new ISearchException("sort field must int32 field or int64 field. ");
		}
	}
	
	/**
	 * 添加文档，改方法不能并发使用，若多线程使用，需要进行同步
	 * @param article
	 * @throws Exception 添加文档失败，抛出异常。请注意，添加中若出现异常，会造成文档信息重复，导致所有文档必须重新导入 
	 */
	public void addArticle(Article article) throws Exception {
	
		// In thread mode the article goes to the background IndexThread and no index connection is
		// borrowed.
		if(cfg.isAddArticleByThread()){
			addArticleByThread(article);
		}else{
			IndexConn conn = this.iconn_pool.getConn();
			try {
				this.addArticle(conn, article);
			} catch (Exception e) {
				this.iconn_pool.releaseConn(conn, e);
				throw e;
			}
			this.iconn_pool.releaseConn(conn);
		}
	}

	/**
	 * 添加文档，改方法不能并发使用，若多线程使用，需要进行同步
	 * @param conn 索引连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param article
	 * @throws Exception 添加文档失败，抛出异常。请注意，添加中若出现异常，会造成文档信息重复，导致所有文档必须重新导入
	 */
	public void addArticle(IndexConn conn, Article article) throws Exception {
		log.debug("Remote Add Article .");
		ByteBuffer buf = new ByteBuffer();
		
		// A null serialization makes the call a silent no-op. Otherwise the article is framed as
		// its byte length followed by its bytes, the same framing the batch methods use, and sent
		// in a single call.
		ByteBuffer tmp = article.toByteBuffer();
		if(tmp==null){
			return;
		}
		buf.append(tmp.getUsed()).append(tmp);

		boolean r = new AskIndex(conn).addArticleRemote(buf.array(), buf
				.getUsed());
		if (r)
			log.debug("Remote Add Article Successful !");
		else
			throw new ISearchException("Remote Add Article failed !");
	}
	
	/**
	 * Upper bound in bytes for one batch built by the list overloads. The 1<<20 (1048576) default
	 * holds until readFeedInfo overwrites it with the server's buffer size.
	 */
	int MAX_LEN = 1<<20 ;
	
	static {
		// Registered once when the class loads. At JVM exit it calls destroy() on every instance
		// in the registry, releasing both of its pools.
		Runtime run = Runtime.getRuntime();
		run.addShutdownHook(new Thread() {

			@Override
			public void run() {
				Iterator<SearchSystem> it = ssmap.values().iterator();
				while (it.hasNext()) {
					SearchSystem ss = it.next();
					ss.destroy();
				}
			}
		});
	}
	
	/**
	 * 批量添加文档，改方法不能并发使用，若多线程使用，需要进行同步
	 * 请注意：该方法不能保证完整性，当中间出现异常退出时，文档可能只有部分成功，
	 * 若不成功部分文档，则将成功的文档从此列表中移出。以便后面第一次提交时从第一个未成
	 * 功的文档处提交
	 * @param articles
	 * @throws Exception
	 */
	public void addArticle(List<Article> articles) throws Exception {
		if(this.cfg.isAddArticleByThread()){
			addArticleByThread(articles);
		}else{
			IndexConn conn = this.iconn_pool.getConn();
			try {
				this.addArticle(conn, articles);
			} catch (Exception e) {
				this.iconn_pool.releaseConn(conn, e);
				throw e;
			}
			this.iconn_pool.releaseConn(conn);
		}
	}

	/**
	 * 批量添加文档，改方法不能并发使用，若多线程使用，需要进行同步
	 * 请注意：该方法不能保证完整性，当中间出现异常退出时，文档可能只有部分成功，
	 * 若不成功部分文档，则将成功的文档从此列表中移出。以便后面第一次提交时从第一个未成
	 * 功的文档处提交。
	 * @param conn 索引连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param articles
	 * @throws Exception
	 */
	public void addArticle(IndexConn conn, List<Article> articles) throws Exception {
		// success records how many list entries precede the last batch the server accepted. On
		// failure exactly those leading entries are removed from the caller's list, so a retry
		// resumes at the first unsent one.
		int success = 0;
		try {
			AskIndex ai = new AskIndex(conn);
			log.debug("Remote Add Article List .");
			ByteBuffer buf = new ByteBuffer();
			for (int i = 0; i < articles.size(); i++) {
				ByteBuffer tmp = articles.get(i).toByteBuffer();
				if(tmp==null)
					continue;
				// Each entry costs its bytes plus 4 for the length prefix. An article that alone
				// exceeds MAX_LEN is logged and skipped, never sent.
				if(tmp.getUsed()+4>MAX_LEN){
					log.warn("size of article is too big (size="+(tmp.getUsed()+4)+"). please increase index.feed_buffer.size.KB of isearch");
					continue;
				}
				// Worked example with MAX_LEN 1000 and articles of 600, 300 and 200 bytes: the
				// buffer grows to 604, then 908. The third needs 908+204=1112, so the first two
				// are sent, success becomes 2, and a fresh buffer starts with the third.
				if ((buf.getUsed() + tmp.getUsed() + 4) > MAX_LEN) {
					boolean r = ai.addArticleRemote(buf.array(), buf.getUsed());
					if (r) {
						log.debug("Remote Add Article Successful !");
						// success is a list index, so entries before i that were skipped as null
						// or oversized count as done and are removed on failure too.
						success = i;
					} else
						throw new ISearchException("Remote Add Article failed !");
					buf = new ByteBuffer();
				}
				buf.append(tmp.getUsed()).append(tmp);
			}
			//最后一部分添加完成
			boolean r = ai.addArticleRemote(buf.array(), buf.getUsed());
			if (r)
				log.debug("Remote Add Article Successful !");
			else
				throw new ISearchException("Remote Add Article failed !");
		} catch (Exception e) {
			log.info("success="+success+" article list size="+articles.size());
			// Removing index 0 repeatedly drops the leading success entries; in the example above,
			// a failed final send leaves only the 200-byte article in the list. The caller's list
			// must support remove(0).
			for (int i = 0; i < success; i++) {
				articles.remove(0);
			}
			throw e;
		}
	}
	
	/**
	 * 批量添加文档，改方法不能并发使用，若多线程使用，需要进行同步
	 * 请注意：该方法不能保证完整性，当中间出现异常退出时，文档可能只有部分成功，
	 * 若不成功部分文档，则将成功的文档从此列表中移出。以便后面第一次提交时从第一个未成
	 * 功的文档处提交
	 * @param articles 文档列表
	 * @throws Exception 目标不是fearch时抛出异常
	 */
	public void addArticleZiped(List<Article> articles) throws Exception {
		IndexConn conn = this.iconn_pool.getConn();
		try {
			this.addArticleZiped(conn, articles);
		} catch (Exception e) {
			this.iconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.iconn_pool.releaseConn(conn);
	}
	/**
	 * 批量添加文档，改方法不能并发使用，若多线程使用，需要进行同步
	 * 请注意：该方法不能保证完整性，当中间出现异常退出时，文档可能只有部分成功，
	 * 若不成功部分文档，则将成功的文档从此列表中移出。以便后面第一次提交时从第一个未成
	 * 功的文档处提交
	 * @param conn 索引连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param articles 文档列表
	 * @throws Exception 目标不是fearch时抛出异常
	 */
	public void addArticleZiped(IndexConn conn, List<Article> articles) throws Exception {
		// Only a server whose feed info reports distributedMode 2 accepts this call. Batching,
		// skipping and partial-failure trimming match addArticle(IndexConn, List), but each batch
		// goes through addZipedArticleRemote.
		if(feedinfo.distributedMode !=2){
			throw new Exception("target is not fearch. cannot sent data to");
		}
		
		int success = 0;
		try {
			AskIndex ai = new AskIndex(conn);
			log.debug("Remote Add Article List .");
			ByteBuffer buf = new ByteBuffer();
			for (int i = 0; i < articles.size(); i++) {
				ByteBuffer tmp = articles.get(i).toByteBuffer();
				if(tmp==null)
					continue;
				if(tmp.getUsed()+4>MAX_LEN){
					log.warn("size of article is too big (size="+(tmp.getUsed()+4)+"). please increase index.feed_buffer.size.KB of isearch");
					continue;
				}
				if ((buf.getUsed() + tmp.getUsed() + 4) > MAX_LEN) {
					boolean r = ai.addZipedArticleRemote(buf.array(), buf.getUsed());
					if (r) {
						log.debug("Remote Add Ziped Article Successful !");
						success = i;
					} else
						throw new ISearchException("Remote Add Ziped Article failed !");
					buf = new ByteBuffer();
				}
				buf.append(tmp.getUsed()).append(tmp);
			}
			//最后一部分添加完成
			boolean r = ai.addZipedArticleRemote(buf.array(), buf.getUsed());
			if (r)
				log.debug("Remote Add Ziped Article Successful !");
			else
				throw new ISearchException("Remote Add Ziped Article failed !");
		} catch (Exception e) {
			log.info("success="+success+" article list size="+articles.size());
			for (int i = 0; i < success; i++) {
				articles.remove(0);
			}
			throw e;
		}
	}

	/**
	 * 使用线程方式往零搜中添加文档
	 * 
	 * @param article
	 * @throws 特殊情况下，抛出异常					
	 */
	 private synchronized void addArticleByThread(Article article) throws
	 Exception {
		 
		//article信息写在本地
		 idxThread.idx(article);
	 }
	
  /**
   * 使用线程方式往零搜中添加多个文档
   * 
   * @param articles
   * @throws 特殊情况下，抛出异常
   */
  private void addArticleByThread(List<Article> articles) throws Exception {


	  // Queues each article to the index thread in list order. Sizing and sending are left to
	  // IndexThread, so MAX_LEN is not checked here.
	  for(Article article : articles){
			//article信息写在本地
			idxThread.idx(article);			 
	  }
  }

	/**
	 * 简单查询，满足类似“小姐 寻亲” 查询条件，输入该条件Statement，构建Term，传入该方法，完成查询功能
	 * @param term 查询Term，包含搜索过程中所有条件
	 * @return Hits 结果集
	 * @throws Exception
	 */
	public Hits query(Term term) throws Exception {
		Hits hits = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			hits = this.query(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return hits;
	}
	
	/**
	 * 简单查询，满足类似“小姐 寻亲” 查询条件，输入该条件Statement，构建Term，传入该方法，完成查询功能
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param term 查询Term，包含搜索过程中所有条件
	 * @return Hits 结果集
	 * @throws Exception 
	 */
	public Hits query(QueryConn conn, Term term) throws Exception {
		log.info("Query Article .");
		// Query-side calls need the cached field layout and a Term set to the matching query type.
		// Both are checked locally before anything is sent.
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		if(term.getQueryType()!=Term.QUERY_INDEX){
			throw new ISearchException("the query type is not a index query. it is "+term.getQueryTypeName());
		}
		Hits hits = new AskQuery(conn).query(term, this);
		if (hits == null)
			throw new ISearchException(conn.getErrMsg());
		log.info("Query Article Successful !");
		return hits;
	}

	/**
	 * 查询去重，满足类似“小姐 寻亲” 查询条件，输入该条件Statement，构建Term，传入该方法，完成查询功能
	 * @param term 查询Term，包含搜索过程中所有条件
	 * @return Hits 结果集
	 * @throws Exception
	 */
	public Hits distinct(Term term) throws Exception {
		Hits hits = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			hits = this.distinct(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return hits;
	}

	/**
	 * 查询去重，满足类似“小姐 寻亲” 查询条件，输入该条件Statement，构建Term，传入该方法，完成查询功能
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param term 查询Term，包含搜索过程中所有条件
	 * @return Hits 结果集
	 * @throws Exception
	 */
	public Hits distinct(QueryConn conn, Term term) throws Exception {
		log.info("query  Article distinct .");
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		// Distinct needs a Term switched to distinct mode and accepts any sorter except RANDOM.
		// The request itself goes through the same AskQuery.query call as a plain query.
		if(term.getQueryType()!=Term.QUERY_DISTINCT_INDEX){
			throw new ISearchException("Please call Term.setDisinct() first");
		}
		if(term.getSorter().equals(Term.Sorter.RANDOM)){
			throw new ISearchException("distinct doesnt support random sorter.");
		}
		Hits hits = new AskQuery(conn).query(term, this);
		if(hits==null)
			throw new ISearchException(conn.getErrMsg());
		log.info("Query Article Successful !");
		return hits;
	}
	
	/**
	 * 关键词收集，该收集类似query返回doc中多个关键词出现的次数，支持排序。
	 * @param term 包含了搜索过程中所有条件
	 * @return Hits 结果集
	 * @throws 搜索过程中出现异常错误，抛出异常
	 */
	public Hits collectKeyWords(Term term) throws Exception {
		Hits hits = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			hits = this.collectKeyWords(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return hits;
	}
	
	/**
	 * 关键词收集，该收集类似query返回doc中多个关键词出现的次数，支持排序。
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param term 包含了搜索过程中所有条件
	 * @return
	 * @throws 搜索过程中出现异常错误，抛出异常
	 */
	public Hits collectKeyWords(QueryConn conn, Term term) throws Exception {
		log.info("collectKeyWords  .");
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		// Keyword collection goes through its own AskQuery call and requires the keyword query
		// type rather than the plain index type.
		if(term.getQueryType()!=Term.QUERY_KEYWORD){
			throw new ISearchException("Please call Term.setKeyWordsQuery() first");
		}
		Hits hits = new AskQuery(conn).collectKeyWords(term, this);
		if(hits==null)
			throw new ISearchException(conn.getErrMsg());
		log.info("collectKeyWords Successful !");
		return hits;
		
	}

	/**
	 * 计数，当不需要详细信息时，使用该方法
	 * @param term 即索引,交集,排除,去重(如果指定了GroupParams,则对计数结果再进行排序)
	 * @return
	 * @throws 无结果集，抛出异常
	 */
	public long count(Term term) throws Exception {
		long relt = 0;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			relt = this.count(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return relt;
	}

	/**
	 * 计数，当不需要详细信息时，使用该方法
	 * 无结果集，排序字段只能设置为RELEVANCE
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param term 即索引,交集,排除,去重(如果指定了GroupParams,则对计数结果再进行排序)
	 * @return
	 * @throws 无结果集，抛出异常
	 */
	public long count(QueryConn conn, Term term) throws Exception {
		// count performs no query-type check, so any Term is accepted, and a negative count is the
		// failure signal.
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		long relt= new AskQuery(conn).count(term);
		if(relt<0)
			throw new ISearchException(conn.getErrMsg());
		log.info("Count Article Successful !");
		return relt;
	}
	
	/**
	 * 分类计数，根据GROUP_SORT的设置，支持对group计数的结果计数排序
	 * 无结果集, 排序字段只能设置为RELEVANCE
	 * @param term 即索引,交集,排除,去重(根据GroupParams的参数进行分组,再分别计数)
	 * @return 返回DocGroupList
	 * @throws 计数发生异常，抛出异常
	 */
	public GroupHits group(Term term) throws Exception {
		GroupHits relt = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			relt = this.group(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return relt;
	}

	/**
	 * 分类计数，根据GROUP_SORT的设置，支持对group计数的结果计数排序
	 * 无结果集, 排序字段只能设置为RELEVANCE
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param term 即索引,交集,排除,去重(根据GroupParams的参数进行分组,再分别计数)
	 * @return 返回DocGroupList
	 * @throws 计数发生异常，抛出异常
	 */
	public GroupHits group(QueryConn conn, Term term) throws Exception {
		log.info("Count Article with Group .");
		
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		// Grouped counting requires QUERY_GROUP; a null GroupHits reply is the failure signal.
		if(term.getQueryType()!=Term.QUERY_GROUP){
			throw new ISearchException("Please call Term.setGroup() first");
		}
		GroupHits relt = new AskQuery(conn).group(term, this);
		if(relt==null)
			throw new ISearchException(conn.getErrMsg());
		log.info("Count Article Successful !");
		return relt;
	}
	
	/**
	 * 多级分类计数，根据CUB_SORT 进行排序
	 * 无结果集, 排序字段只能设置为RELEVANCE
	 * @param term 即索引,交集,排除,去重(根据CubeParams的参数进行分组,再分别计数)
	 * @return 返回DocGroupList
	 * @throws 计数发生异常，抛出异常
	 */
	public CubeHits cube(Term term) throws Exception {
		CubeHits relt = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			relt = this.cube(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return relt;
	}
	
	/**
	 * 多级分类计数，根据CUB_SORT 进行排序
	 * 无结果集, 排序字段只能设置为RELEVANCE
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param term 即索引,交集,排除,去重(根据CubeParams的参数进行分组,再分别计数)
	 * @return 返回DocGroupList
	 * @throws 计数发生异常，抛出异常
	 */
	public CubeHits cube(QueryConn conn, Term term) throws Exception {
		log.info("Count Article with Cube .");
		
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		if(term.getQueryType()!=Term.QUERY_CUBE){
			throw new ISearchException("Please call Term.setCub() first");
		}
		CubeHits relt = new AskQuery(conn).cube(term, this);
		if(relt==null)
			throw new ISearchException(conn.getErrMsg());
		log.info("Count Article Successful !");
		return relt;
	}

	/**
	 * 根据条件删除文档
	 * @param term 即索引,交集,排除,去重(根据CubeParams的参数进行分组,再分别计数)
	 * @return article number removed
	 * @throws 计数发生异常，抛出异常
	 */
	public int delArticle(Term term) throws Exception {
		int v = 0;
		// Deletion goes over a connection from the query pool, not the index pool.
		QueryConn conn = this.qconn_pool.getConn();
		try {
			v = this.delArticle(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return v;
	}

	/**
	 * 根据条件删除文档
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param term 即索引,交集,排除,去重(根据CubeParams的参数进行分组,再分别计数)
	 * @return article number removed
	 * @throws 计数发生异常，抛出异常
	 */
	public int delArticle(QueryConn conn, Term term) throws Exception {
		log.info("Remove Article By Term.");
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		// The server returns the number of removed articles; a negative value signals failure.
		int v = new AskQuery(conn).removeArticle(term);
		if (v<0)
			throw new ISearchException(conn.getErrMsg());

		log.info("Remove Article By Term Successful !");
		return v;
	}
	
	/**
	 * 更新文档
	 * @param term 即索引,交集,排除,去重(根据CubeParams的参数进行分组,再分别计数),
	 *  @param article 新的 文档，该文档的数据将取代原来的数据
	 * @return 返回结果（返回的信息包括： 成功与否 ，如果成功返回，改变了多少文档）
	 * @throws Exception 
	 * @throws 计数发生异常，抛出异常
	 */
	public UpdateResult update(Term term, Article article) throws Exception {
		QueryConn conn = this.qconn_pool.getConn();
		UpdateResult hits;
		try {
			hits = this.update(conn, term, article);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return hits;
	}

	
	/**
	 * 更新文档
	 * @param term 即索引,交集,排除,去重(根据CubeParams的参数进行分组,再分别计数),通过这个找到原来的doc ,这个对应doc的数据将被删除
	 * @param article 新的 文档，该文档的数据将取代原来的数据,包括所有fi
	 * @return 返回结果（返回的信息包括： 成功与否 ，如果成功返回，改变了多少文档）
	 * @throws Exception 
	 * @throws 计数发生异常，抛出异常
	 */
	public UpdateResult update(QueryConn conn, Term term, Article article) throws Exception {
		log.info("Query Article .");
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		// verify4update() runs before the query-type check, so an article that fails its own
		// validation throws even when the Term is also wrong.
		article.verify4update();
		if(term.getQueryType()!=Term.QUERY_INDEX){
			throw new ISearchException("the query type is not a common query");
		}
		UpdateResult r=null;
		// Retries once per second for as long as the connection reports error code 26, which the
		// log line below calls a lock error. Any other error code throws, and a non-null result
		// ends the loop. There is no retry count, so the calling thread waits until the condition
		// clears.
		while(true){
			r=new AskQuery(conn).update(term, article, this);
			if(r!=null ){
				break;
			}
			if(conn.getErrCode()!=26){
				throw new ISearchException(conn.getErrMsg());
			}
			Thread.sleep(1000);
			log.info("Update Article meet lock error, try again.");
		}
		
		log.info("Update Article Successful! Changed number is "+r);
		return r;
	}
	
	/**
	 * 更新文档
	 * @param seq_value_of_article 文档的唯一主键，不更新的话，主键不能更新
	 * @param article 新的 文档，该文档的数据将取代原来的数据
	 * @return 返回结果（返回的信息包括： 成功与否 ，如果成功返回，改变了多少文档）
	 * @throws Exception 
	 * @throws 计数发生异常，抛出异常
	 */
	public UpdateResult update(long seq_value_of_article,Article article) throws Exception{
		// Builds a Term matching the article whose sequence field equals the given value, with the
		// date sorter and exact counter fixed. infos must already be loaded because the sequence
		// field's name is read from it.
		Term term = new Term(this,Term.Sorter.date,Term.Counter.exact);
		term.in(this.infos.getSeqFI().getName(), new long[]{seq_value_of_article});
		return this.update(term, article);
	}
	
	/**
	 * 更新文档
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param seq_value_of_article 文档的唯一主键，不更新的话，主键不能更新
	 * @param article 新的 文档，该文档的数据将取代原来的数据
	 * @return 返回结果（返回的信息包括： 成功与否 ，如果成功返回，改变了多少文档）
	 * @throws Exception 
	 * @throws 计数发生异常，抛出异常
	 */
	public UpdateResult update(QueryConn conn,long seq_value_of_article,Article article) throws Exception{
		// Same single-article Term as update(long, Article), run on the caller's connection.
		Term term = new Term(this,Term.Sorter.date,Term.Counter.exact);
		term.in(this.infos.getSeqFI().getName(), new long[]{seq_value_of_article});	
		return this.update(conn, term, article);
	}

	/**
	 * 强制commit
	 * 
	 * @throws Exception 索引过程中特殊异常抛出（对于特殊异常，会给出异常类或错误错误码）
	 */
	public synchronized void commit() throws Exception {
		// In thread mode the index thread is committed first, so its pending articles go out
		// before the commit command is sent.
		if(cfg.isAddArticleByThread() ){
			idxThread.commit();
		}
		
		IndexConn conn = this.iconn_pool.getConn();
		try {
			// commit() already holds this instance's monitor when it calls the synchronized
			// overload. Java monitors are reentrant, so the nested call does not block.
			this.commit(conn);
		} catch (Exception e) {
			this.iconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.iconn_pool.releaseConn(conn);
	}
	
	/**
	 * 强制commit
	 * @param conn 索引连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @throws Exception
	 */
	public synchronized void commit(IndexConn conn) throws Exception {
		log.info("DB Commit .");
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		// A false reply from the server becomes an ISearchException.
		boolean r = new AskIndex(conn).commit();
		if (!r)
			throw new ISearchException("DB Commit failed !");
		else
			log.info("DB Commit Successful !");
	}

	/**
	 * 当配置为add by thread发送数据后调用，flush线程中未写入的数据
	 * @throws Exception 索引过程中特殊异常抛出（对于特殊异常，会给出异常类或错误错误码）
	 */
	public synchronized void feedFlush() throws Exception {	
		// Outside thread mode this method does nothing.
		if(cfg.isAddArticleByThread()){
			this.idxThread.commit();
		}
	}
	
	/**
	 * 停止服务器，请确认提交所有索引后，再调用
	 * 
	 * @throws Exception
	 */
	public void stopServer() throws Exception {
		log.info("Stop server .");
		QueryConn conn = this.qconn_pool.getConn();
		try {
			// The stop command goes over a query connection. stopIdxThread runs only if the
			// command did not throw.
			new AskQuery(conn).stopServer();
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		
		//当配置为add by thread的时候，发送完最后一个article，现在退出
		stopIdxThread();
		
		log.info("Stop Server Successful !");
	}

	/**
	 * 关闭索引线程
	 */
	public void stopIdxThread(){
		try{
			// The 10-second sleep (1000*10 ms) happens on every call, in thread mode or not. The
			// stop flag is set in finally, so an interrupt during the sleep still stops the
			// thread.
			Thread.sleep(1000*10);//等待10秒
		}catch(InterruptedException e){
			log.warn("stopIdxThread warning: ",e);
		}finally{
			if (cfg.isAddArticleByThread()) {
				if (idxThread != null) {
					idxThread.setStop();
				}
			}
		}	
	}
	
	/**
	 * 词云   设置词的权重   ------- sort指标 ：词的权重
	 * 无结果集
	 * @param term 即索引,交集,排除,去重
	 * @return WordCloudHits
	 * @throws 计数发生异常，抛出异常
	 */
	public WordCloudHits wordcloud(Term term) throws Exception {
		WordCloudHits hits = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			hits = this.wordcloud(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return hits;
	}
	
	/**
	 * 词云   设置词的权重   ------- sort指标 ：词的权重
	 * 无结果集
	 * @param conn
	 * @param term
	 * @return
	 * @throws 计数发生异常，抛出异常
	 */
	public WordCloudHits wordcloud(QueryConn conn, Term term) throws Exception{
		log.info("word cloud  .");
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		// Word cloud requires QUERY_WORDCLOUD and, like the other query methods, the loaded field
		// layout.
		if(term.getQueryType()!=Term.QUERY_WORDCLOUD){
			throw new ISearchException("Please call Term.setWordCloud() first");
		}
		WordCloudHits hits = new AskQuery(conn).wordCould(term,this);
		if(hits==null)
			throw new ISearchException(conn.getErrMsg());
		log.info("Query Article Successful !");
		return hits;
	}

	/**
	 * 联想词统计
	 * 查出联想词与出现频率(
	 * @param term  一般为指定的字或词
	 * @return 联想词与频率
	 * @throws 计数发生异常，抛出异常
	 */
	public WamHits wam(Term term) throws Exception {
		WamHits hits = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			hits = this.wam(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return hits;
	}

	/**
	 * 联想词统计
	 * @param conn 
	 * @param term  一般为指定的字或词
	 * @return 联想词与频率
	 * @throws 计数发生异常，抛出异常
	 */
	public WamHits wam(QueryConn conn, Term term) throws Exception{
		log.info("WAM  .");
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		// Word association requires QUERY_WAM; the result pairs associated words with their
		// frequencies.
		if(term.getQueryType()!=Term.QUERY_WAM){
			throw new ISearchException("Please call Term.setWAM() first");
		}
		WamHits hits = new AskQuery(conn).wordAssoociateMap(term,this);//关键字,查询超时,
		if(hits==null)
			throw new ISearchException(conn.getErrMsg());
		log.info("WAM Successful !");
		return hits;
	}
	
	/**
	 * 聚类
	 * 提供按照词分类或者按照doc分类
	 * @param term
	 * @return result
	 * @throws 计数发生异常，抛出异常
	 */
	public ClusterHits cluster(Term term) throws Exception {
		ClusterHits hits = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			hits = this.cluster(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return hits;
	}
	
	/**
	 * 聚类
	 * @param conn :
	 * @param term :
	 * @return result：
	 * @throws 计数发生异常，抛出异常
	 */
	public ClusterHits cluster(QueryConn conn, Term term) throws Exception{
		log.info("cluster  .");
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		if(term.getQueryType()!=Term.QUERY_CLUSTER){
			throw new ISearchException("Please call Term.setCluster() first");
		}
		// Against a server whose version modulo 1000 is below 128, the Term's
		// clusterWordTotalMaxLimit is overwritten with 3 before sending. This modifies the
		// caller's Term object.
		if(feedinfo.version % 1000 < 128){
			term.getTermHeader().clusterWordTotalMaxLimit = 3;
		}
		ClusterHits hits = new AskQuery(conn).cluster(term,this);
		if(hits==null)
			throw new ISearchException(conn.getErrMsg());
		log.info("cluster Successful !");
		return hits;
	}
	
	/**
	 * 清空索引引擎的所有数据
	 * 
	 * @throws Exception 索引过程中特殊异常抛出（对于特殊异常，会给出异常类或错误错误码）
	 */
	public void emptyServer() throws Exception {
		IndexConn conn = this.iconn_pool.getConn();
		try {
			this.emptyServer(conn);
		} catch (Exception e) {
			this.iconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.iconn_pool.releaseConn(conn);
	}

	/**
	 * 清空索引引擎的所有数据
	 * 
	 * @throws Exception
	 */
	public void emptyServer(IndexConn conn) throws Exception {
		// Runs without requiring infos, unlike commit and the query methods.
		log.info("empty server .");
		new AskIndex(conn).empty();
		log.info("empty Server Successful !");
	}
	
	/**
	 * 等待索引引擎处理完所有数据
	 * @throws Exception 索引过程中特殊异常抛出（对于特殊异常，会给出异常类或错误错误码）
	 */
	public void waitUntilFeedOver() throws Exception {
		// The flush always runs. The polling loop below runs only in thread mode; otherwise the
		// method returns straight after the flush.
		feedFlush();
		String formatpath="";
		while(getCfg().isAddArticleByThread()){
			formatpath = getCfg().getAddFileDir();
			// File.listFiles returns null when the path is not a readable directory, and that case
			// is reported as a format path error.
			File[] fs = (new File(formatpath)).listFiles();
			if(fs ==null){
				throw new ISearchException("format path error");
			}
			//如果sendpath目录下的目录只剩下刚开的那两个目录的时候，就代表索引已经完成
			if(fs.length<=2){   
				return ;
			}
			// Polls once per second with no timeout.
			Thread.sleep(1000);
		}
	}
	
	/**
	 * 分词服务，提供单词和词性的分词
	 * @param text 正文
	 * @return List<XWord> 分词结果
	 * @throws Exception 若连接失败，抛出异常
	 */
	public List<XWord> tokenText(String text) throws Exception {
		List<XWord> lw = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			lw = this.tokenText(conn,text);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return lw;
	}
	
	/**
	 * 分词服务，提供单词和词性的分词
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param text 正文
	 * @return List<XWord> 分词结果
	 * @throws Exception 若连接失败，抛出异常
	 */
	public List<XWord> tokenText(QueryConn conn, String text) throws Exception {
		// The mining calls (tokenText, fingerPrint, fingerPrintSimhash, summary, summary_query) do
		// not require infos to be loaded.
		return new AskMining(conn).tokenText(text,getCharset());
	}
	
	/**
	 * 获取指纹
	 * @param text 正文
	 * @return String 指纹
	 * @throws Exception 若连接失败，抛出异常
	 */
	public String fingerPrint(String text) throws Exception {
		String fp = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			fp = this.fingerPrint(conn, text);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return fp;
	}

	/**
	 * 获取指纹
	 * @param conn 查询连接，连接外部提供，若连接失效（如超时，连接断开），则抛出异常 
	 * @param text 正文
	 * @return String 指纹
	 * @throws Exception 若连接失败，抛出异常
	 */
	public String fingerPrint(QueryConn conn, String text) throws Exception {
		// The text passes through TxUtil.visibleChars before it is sent; summary() sends its text
		// unchanged.
		return new AskMining(conn).fingerPrint(
				TxUtil.visibleChars(text),getCharset());
	}
	
	/**
	 * SearchSystem销毁方法，目前主要是释放连接池
	 */
	public void destroy() {
		// Destroys both pools but does not stop the index thread, which stopIdxThread() handles.
		// The instance stays in the registry afterwards.
		this.qconn_pool.destroy();
		this.iconn_pool.destroy();
		System.out.println("search api destory");
	}
	
	
	/**
	 * 从连接池中获取一个 IndexConn
	 * @throws Exception 若连接池中无可用连接，抛出异常
	 */
	public IndexConn createIndexConn() throws Exception{
		// Hands out a pooled connection for the explicit-connection overloads. The caller holds it
		// until releaseIndexConn returns it to the same pool.
		return this.iconn_pool.getConn();
	}
	
	/**
	 * 将Indexconn 还回连接池，或者当连接产生异常时，关闭连接
	 * @param conn IndexConn实例
	 * @throws Exception （IndexConn自身产生的异常）
	 */
	public void releaseIndexConn(IndexConn conn) throws Exception{
		this.iconn_pool.releaseConn(conn);
	}
	
	/**
	 * 从连接池中获取一个 QueryConn
	 * @throws Exception 若连接池中无可用连接，抛出异常
	 */
	public QueryConn createQueryConn() throws Exception{
		return this.qconn_pool.getConn();
	}
	
	/**
	 * 将QueryConn 还回连接池，或者当连接产生异常时，关闭连接
	 * @param conn QueryConn实例
	 * @throws Exception （Queryconn自身产生的异常）
	 */
	public void releaseQueryConn(QueryConn conn) throws Exception{
		this.qconn_pool.releaseConn(conn);
	}

	/**
	 * 获取 ssmap 中所有的SearchSystem 实例
	 */
	public static Iterator<SearchSystem> getAllSystem() {
		// Returns an iterator over the registry's own values, not a copy.
		return ssmap.values().iterator();
	}

	/**
	 * @return 连接池QueryConnPool对象
	 */
	public ConnPool<QueryConn> getQueryConnPool() {
		return this.qconn_pool;
	}

	/**
	 * @return 连接池IndexConnPool对象
	 */
	public ConnPool<IndexConn> getIndexConnPool() {
		return this.iconn_pool;
	}
	
	/**
	 * 获取simhash指纹
	 * @param text 正文
	 * @return byte[] 指纹
	 * @throws Exception 若连接失败，抛出异常
	 */
	public byte[] fingerPrintSimhash(String text) throws Exception {
		byte[] fp = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			fp = this.fingerPrintSimhash(conn, text);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return fp;
	}
	/**
	 * 获取simhash指纹
	 * @param conn
	 * @param text 正文
	 * @return byte[] 指纹
	 * @throws Exception 若连接失败，抛出异常
	 */
	public byte[] fingerPrintSimhash(QueryConn conn, String text) throws Exception {
		// Simhash and plain summaries need a server version of at least 105 modulo 1000, so 2105
		// passes and 2104 fails.
		if(feedinfo.version % 1000 < 105){
			throw new Exception("version of isearch is low, this function is not supported.");
		}
		
		return new AskMining(conn).fingerPrintSimhash(
				TxUtil.visibleChars(text),getCharset());
	}
	
	/**
	 * 生成摘要
	 * @param text 文本
	 * @param maxline 摘要行数
	 * @param sentence_end_with_period 是否用"。!!?"作为每句话的结尾。
	 * @return String 摘要
	 * @throws Exception 若连接失败，抛出异常
	 */
	public String summary(String text,int maxline,boolean sentence_end_with_period) throws Exception {
		String summary = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			summary = this.summary(conn, text, maxline,sentence_end_with_period);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return summary;
	}

	/**
	 * 生成摘要
	 * @param conn
	 * @param text 文本
	 * @param maxline 摘要行数
	 * @param sentence_end_with_period 是否用"。!!?"作为每句话的结尾。
	 * @return String 摘要
	 * @throws Exception 若连接失败，抛出异常
	 */
	public String summary(QueryConn conn, String text,int maxline,boolean sentence_end_with_period) throws Exception {
		if(feedinfo.version % 1000 < 105){
			throw new Exception("version of isearch is low, this function is not supported.");
		}
		return new AskMining(conn).summary(
				text,getCharset(),maxline,sentence_end_with_period);
	}
	
	/**
	 * 把关键词高亮并且生成摘要
	 * @param term 查询Term，包含搜索过程中所有条件
	 * @return SummaryHits 高亮加摘要后的结果
	 * @throws Exception 若连接失败，抛出异常
	 */
	public SummaryHits summary_query(Term term) throws Exception {
		SummaryHits hits = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			hits = this.summary_query(conn, term);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return hits;
	}

	/**
	 * 把关键词高亮并且生成摘要
	 * @param conn
	 * @param term 查询Term，包含搜索过程中所有条件
	 * @return SummaryHits 高亮加摘要后的结果
	 * @throws Exception 若连接失败，抛出异常
	 */
	public SummaryHits summary_query(QueryConn conn, Term term) throws Exception {
		// summary_query needs version 126 or later and a Term whose header has a summary query
		// defined. It skips the infos check.
		if(feedinfo.version % 1000 < 126){
			throw new Exception("version of isearch is low, this function is not supported.");
		}
		if(term.getTermHeader().summaryQueryUndefined()){
			throw new ISearchException("Please call Term.setSummaryQuery() first");
		}
		return new AskMining(conn).summary_query(term,this);
	}
	
	/**
	 * 获取library中shardingid列表
	 * @return DbSeqScope shardingid范围实体
	 * @throws Exception 若连接失败，抛出异常
	 */
	public DbSeqScope querySeqScope() throws Exception {
		// The version is checked before borrowing, so an older server fails without taking a
		// connection. The explicit-connection overload repeats the check for callers that supply
		// their own connection.
		if(feedinfo.version % 1000 < 132){
			throw new Exception("version of isearch is low, this function is not supported.");
		}
		
		DbSeqScope scope = null;
		QueryConn conn = this.qconn_pool.getConn();
		try {
			scope = this.querySeqScope(conn);
		} catch (Exception e) {
			this.qconn_pool.releaseConn(conn, e);
			throw e;
		}
		this.qconn_pool.releaseConn(conn);
		return scope;
	}

	/**
	 * 获取library中shardingid列表
	 * @param conn
	 * @return DbSeqScope shardingid范围实体
	 * @throws Exception 若连接失败，抛出异常
	 */
	public DbSeqScope querySeqScope(QueryConn conn) throws Exception {
		if(feedinfo.version % 1000 < 132){
			throw new Exception("version of isearch is low, this function is not supported.");
		}
		log.info("Query Seq scope .");
		if(this.infos==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		// A null scope signals failure and is reported with the connection's error message.
		DbSeqScope scope= new AskQuery(conn).querySeqScope();
		if(scope==null){
			throw new ISearchException(conn.getErrMsg());
		}
			
		log.info("Query seq scope Successful !");
		return scope;
		
	}
}
