/*
 * Keeps a static registry of named Prism search systems, each built from a PrismConf and owning a
 * connection pool that its server calls borrow from and return to. init registers an instance
 * under a given name or a fixed default key and refuses duplicates; getInstance looks one up, and
 * a JVM shutdown hook destroys every registered pool. Construction builds the pool first, then
 * optionally opens the system to test the server, cache its feed info and cache the DB field
 * structure, and finally builds the special-index parser. Most operations come in two forms: a
 * pooled form that borrows a connection, delegates and releases it, and a form that runs on a
 * connection the caller already holds. The term, mode-switch, clear and docRun calls need the
 * cached field structure and throw NoDBException while it is unset.
 */
package cnm.hither.search.prism;

import cnm.hither.search.prism.conf.PrismConf;
import cnm.hither.search.prism.net.AskPrism;
import cnm.hither.search.prism.net.PrismConn;
import cnm.hither.search.prism.net.PrismConnBuilder;

import com.veldania.search.core.ISearchException;
import com.veldania.search.core.SearchBasic;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.conf.SpecialIdxParser;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.exception.NoDBException;
import com.veldania.search.core.exception.SysConnectionException;
import com.veldania.search.core.net.control.AskQuery;
import com.veldania.search.core.net.control.BaseConn;
import com.veldania.search.core.net.pool.ConnPool;
import com.veldania.search.core.net.pool.ISearchConnPool;
import com.veldania.search.core.net.pool.NoPool;
import com.veldania.search.core.query.Term;

import java.util.HashMap;
import java.util.Iterator;

public class PrismSystem  extends SearchBasic{

  /**
   * Static, so it applies to every instance constructed after it is changed; when false the
   * constructor skips open() and nothing is read from the server at creation.
   */
  public static boolean  open_on_create = true;
	/**
	 * Registry filled only by the two init methods, keyed by the caller's name or by defaultName.
	 */
	private static HashMap<String,PrismSystem> psmap = new HashMap<String,PrismSystem>();
  /**
   * Key used by init(conf) and getInstance(); init(name, conf) with this same string collides with
   * the default system and is refused as a duplicate.
   */
  private static String defaultName = "__default_prism_system__";
  /**
   * Assigned once by init_PrismConnPool and used by every pooled call; destroy() shuts it down.
   */
  private ConnPool<PrismConn> pconn_pool = null;
	
  static {
	    // add the shutdown hook
	    Runtime run = Runtime.getRuntime();
	    // The hook walks psmap at JVM exit, so only systems that reached put() are destroyed. A
	    // constructor whose open() throws destroys its own pool.
	    run.addShutdownHook(new Thread() {
	      public void run() {
	        Iterator<PrismSystem> iter = psmap.values().iterator();
	        while (iter.hasNext()) {
	        	PrismSystem ps = iter.next();
	        	ps.destroy();
	        }
	      }
	    });
	  }
	    
  /**
   * Order matters: the pool must exist before open() borrows a connection. If open() throws, the
   * pool is destroyed, the instance is never registered and sparser is never set.
   */
  protected PrismSystem(PrismConf conf) throws Exception  {
    cfg = conf;
    init_PrismConnPool(cfg);
    if(open_on_create) {
    	try {
    		open();
    	}
    	catch(Exception ex) {
    		pconn_pool.destroy();
    		throw ex;
    	}
    }
    sparser = new SpecialIdxParser(cfg.getProps());
  }

  /**
   * Uses a bounded ISearchConnPool when system.net.sock.query.pool.enable is true, otherwise a
   * NoPool; both create connections through PrismConnBuilder.
   */
  private void init_PrismConnPool(Configuration cfg) throws Exception {
    if(cfg.getPropertyOfboolean("system.net.sock.query.pool.enable")) {
      // The pulse interval is configured in seconds and multiplied by 1000 here, so 30 becomes
      // 30000; the idle-remove delay is passed in seconds unchanged.
      this.pconn_pool = new ISearchConnPool<PrismConn>(new PrismConnBuilder(),
          cfg.getPropertyOfint("system.net.sock.query.pool.maxActive"),
          cfg.getPropertyOfint("system.net.sock.query.pool.maxIdle"),
          cfg.getPropertyOflong("system.net.sock.query.pool.maxWait.ms"),
          cfg.getPropertyOfint("system.net.sock.query.pool.idleRemoveDelay.second"),
          cfg.getPropertyOflong("system.net.sock.query.pool.pulse.second")*1000 );
    }
    else {
      pconn_pool = new NoPool<PrismConn>(new PrismConnBuilder());
    }
    // Called here so the pool is initialized before the constructor's open() borrows from it.
    pconn_pool.initialize(cfg);
  }
  
  
  
  /**
   * Only the pool is shut down; the cached infos and feedinfo are left as they are.
   */
  protected  void destroy(){
	    pconn_pool.destroy();
	    
	    System.out.println("prism api destory");
	  }
  
  /**
   * Fails in two distinct ways: an empty registry, or a registry holding only named systems and no
   * default one.
   */
  public static PrismSystem getInstance() throws Exception {
	    if(psmap.size() == 0) {
	        throw new Exception("there is no any prism system defined, please run init(name,conf) first.");
	      }
	      PrismSystem ss = psmap.get(defaultName);
	      if(ss == null) {
	        throw new Exception("the default prism system is not defined, please run init(conf) first.");
	      }
	      return ss;
	  }
  
  /**
   * Same lookup as getInstance() but by the caller's key; an unknown name gives its own message.
   */
  public static PrismSystem getInstance(String name) throws Exception {
	    if(psmap.size() == 0) {
	      throw new Exception("there is no any prism system defined, please run init(name,conf) first.");
	    }
	    PrismSystem ss = psmap.get(name);
	    if(ss == null) {
	      throw new Exception("there is no such a prism system defined :" + name);
	    }
	    return ss;
	  }
  
  /**
   * The duplicate check runs before construction, so a repeated init never builds a second pool;
   * if the constructor throws, nothing is put in the registry.
   */
  public static void init(PrismConf conf) throws Exception {
	    if(psmap.get(defaultName)!= null) {
	      throw new ISearchException("the Default search system has been defined, cannot init duplicate.");
	    }
	    PrismSystem ss = new PrismSystem(conf);
	    psmap.put(defaultName,ss);
	  }
	  
  /**
   * Same rules as init(conf) but keyed by name; named and default systems share one map.
   */
  public static void init(String name, PrismConf conf) throws Exception {
	    if(psmap.get(name)!= null) {
	      throw new ISearchException("the  search system named "+name+" has been defined, cannot init duplicate.");
	    }
	    PrismSystem ss = new PrismSystem(conf);
	    psmap.put(name,ss);
	  }
	  
  
  /**
   * Hands a pooled connection to the caller for use with the BaseConn overloads below; it goes
   * back to the pool through closeConn.
   */
  public PrismConn openConn() throws Exception {
	    return pconn_pool.getConn();
	  }

  public void closeConn(PrismConn conn) throws Exception {
    pconn_pool.releaseConn(conn);
  }

  /**
   * Startup sequence: test the connection, read and check the feed info, then load the DB
   * structure. A failed connection test is fatal and the connection is released along with its
   * error. A readFeedInfo failure releases the connection with its error and propagates. A descDb
   * failure only logs a warning and leaves infos null, so later term and mode calls throw
   * NoDBException.
   */
  protected void open() throws Exception {
    log.info("Opening system .");
    PrismConn conn = pconn_pool.getConn();
    try {
    	testServerConnection(conn);
    }
    catch(Exception ex) {
      pconn_pool.releaseConn(conn,ex);
      log.error("open system error : " + ex.getMessage());
      throw new SysConnectionException(ex.getMessage());
    }
    try {
      readFeedInfo(conn);
    }
    catch(Exception ex) {
      pconn_pool.releaseConn(conn,ex);
      throw ex;
    }
    try {
      infos = descDb(conn);
    }
    catch(Exception ex) {
      pconn_pool.releaseConn(conn,ex);
      log.warn("open system warn(descDb()): " + ex.getMessage());
      return;
    }
    // Reached only when all three steps succeed, so only then is the connection released without
    // an error.
    pconn_pool.releaseConn(conn);
    log.info("System has been opened.");
  }

  /**
   * Borrows a connection only while infos is unset; once cached, infos is returned without
   * contacting the server.
   */
  public FieldInfos descDb() throws Exception {
    if(infos == null) {
      PrismConn conn = pconn_pool.getConn();
      try {
        infos = descDb(conn);  
      }
      catch(Exception e) {
        pconn_pool.releaseConn(conn,e);
        throw e;
      }
      pconn_pool.releaseConn(conn);
      log.info("Query DB Struction Success.");
    }
    return infos;
  }
  
  /**
   * Fetches the structure only when infos is unset; otherwise the cached value is returned.
   */
  public FieldInfos descDb(BaseConn conn) throws Exception {
    if(infos == null) {
      // Reads the charset from feedinfo, so readFeedInfo or whichMode must have filled feedinfo
      // before this runs.
      infos = new AskQuery(conn).descDb(feedinfo.getCharset());
      if(infos == null) {
        throw new ISearchException(conn.getErrMsg());
      }
      log.info("Query DB Struction Success.");
    }
    return infos;
  }
  
  /**
   * Stores the server's feed info in feedinfo, which descDb, getMode and getTotalTerms read later.
   */
  protected void readFeedInfo(BaseConn conn) throws Exception {
    feedinfo = new AskQuery(conn).feedInfo();
    if(feedinfo == null) {
      throw new Exception("read feed info from " + cfg.getSockIp() + ":" + 
          cfg.getQuerySockPort() + " failed");
    }
    // Only the last three digits are compared with Prism_Version_Support: 2108 gives 108 and is
    // rejected, 1109 gives 109 and passes.
    if(feedinfo.version%1000<Prism_Version_Support){
    	throw new Exception("The isearch version["+feedinfo.version+
    			"] is low, this API doesnt support. the version of isearch should be or above "+Prism_Version_Support+"." );
    }
  }
  
  
  /*-------Prism server  API ----------*/
  public static final int Prism_Version_Support = 109, EDIT_MODE = 1, WORK_MODE = 2;
  
  
  /**
   * Pooled form: on failure the exception goes to releaseConn before being rethrown; the same
   * borrow, delegate, release pattern is used by every pooled method below.
   */
  public int whichMode() throws Exception {
	  int m = 0;
      PrismConn conn = pconn_pool.getConn();
      try {
        m = whichMode(conn);  
      }
      catch(Exception e) {
        pconn_pool.releaseConn(conn,e);
        throw e;
      }
      pconn_pool.releaseConn(conn);
      return m;
  }
  
  public int whichMode(BaseConn conn) throws Exception {
	    // Replaces the cached feedinfo, so getMode() and getTotalTerms() reflect this reply
	    // afterwards; the result is compared with EDIT_MODE (1) and WORK_MODE (2).
	    feedinfo = new AskQuery(conn).feedInfo();
	    if(feedinfo == null) {
	      throw new ISearchException(conn.getErrMsg());
	    }
	    return feedinfo.indexStatus;
  }
  
  public void testServerConnection() throws Exception {
	    PrismConn conn = pconn_pool.getConn();
	    try {
	    	testServerConnection(conn);  
	    }
	    catch(Exception e) {
	      pconn_pool.releaseConn(conn,e);
	      throw e;
	    }
	    pconn_pool.releaseConn(conn);
	    
	  }
	  
  /**
   * A false reply throws with the connection's error message; a true reply only logs and returns.
   */
  public void testServerConnection(BaseConn conn) throws Exception {
	    if(new AskQuery(conn).testConnection()) {
	      log.info("Test Server Query Connection Successful .");
	      return ;
	    }
	    else {
	      throw new Exception("Test Server Query Connection failed! " + conn.getErrMsg());
	    }
  }
  
  public int addTerm(Term term) throws Exception {
      int relt = 0;
      PrismConn conn = pconn_pool.getConn();
      try {
        relt = addTerm(conn,term);  
      }
      catch(Exception e) {
        pconn_pool.releaseConn(conn,e);
        throw e;
      }
      pconn_pool.releaseConn(conn);
      return relt;
    }
    
    /**
     * Returns the integer the server sends back; a null reply means the command got no answer and
     * becomes an ISearchException with the connection's error text.
     */
    public int addTerm(BaseConn conn,Term term) throws Exception {
      if(null==infos) {
        Exception ex = new NoDBException();
        log.error(ex.getMessage());
        throw ex;
      }
      Integer relt = new AskPrism(conn).addTerm(term);
      if(relt == null) {
        throw new ISearchException(conn.getErrMsg());
      }
      log.info("Count Article Successful !");
      return relt.intValue();
    }
    
    public boolean changeToEditMode() throws Exception {
        boolean relt = false;
        PrismConn conn = pconn_pool.getConn();
        try {
          relt = changeToEditMode(conn);  
        }
        catch(Exception e) {
          pconn_pool.releaseConn(conn,e);
          throw e;
        }
        pconn_pool.releaseConn(conn);
        return relt;
      }
      
      /**
       * The server's answer is true only when the first reply byte is 1; a missing reply throws
       * instead of returning false.
       */
      public boolean changeToEditMode(BaseConn conn) throws Exception {
        if(null==infos) {
          Exception ex = new NoDBException();
          log.error(ex.getMessage());
          throw ex;
        }
        Boolean relt = new AskPrism(conn).changeToEditMode();
        if(relt == null) {
          throw new ISearchException(conn.getErrMsg());
        }
        log.info("changeToEditMode Successful !");
        return relt.booleanValue();
      }
      
      public boolean changeToWorkMode() throws Exception {
          boolean relt = false;
          PrismConn conn = pconn_pool.getConn();
          try {
            relt = changeToWorkMode(conn);  
          }
          catch(Exception e) {
            pconn_pool.releaseConn(conn,e);
            throw e;
          }
          pconn_pool.releaseConn(conn);
          return relt;
        }
        
        /**
         * Same shape as changeToEditMode(conn), sending the work-mode command instead.
         */
        public boolean changeToWorkMode(BaseConn conn) throws Exception {
          if(null==infos) {
            Exception ex = new NoDBException();
            log.error(ex.getMessage());
            throw ex;
          }
          Boolean relt = new AskPrism(conn).changeToWorkMode();
          if(relt == null) {
            throw new ISearchException(conn.getErrMsg());
          }
          log.info("changeToWorkMode Successful !");
          return relt.booleanValue();
        }
        
        
        public int clearAllTerms() throws Exception {
            int relt = 0;
            PrismConn conn = pconn_pool.getConn();
            try {
              relt = clearAllTerms(conn);  
            }
            catch(Exception e) {
              pconn_pool.releaseConn(conn,e);
              throw e;
            }
            pconn_pool.releaseConn(conn);
            return relt;
          }
          
          /**
           * Returns the integer decoded from the clear-term reply; a missing reply throws
           * ISearchException.
           */
          public int clearAllTerms(BaseConn conn) throws Exception {
            if(null==infos) {
              Exception ex = new NoDBException();
              log.error(ex.getMessage());
              throw ex;
            }
            Integer relt = new AskPrism(conn).clearTerm();
            if(relt == null) {
              throw new ISearchException(conn.getErrMsg());
            }
            log.info("clearTerm Successful !");
            return relt.intValue();
          }
          
          
          public int[] docRun(Article article) throws Exception {
              int relt[] = null;
              PrismConn conn = pconn_pool.getConn();
              try {
                relt = docRun(conn,article);  
              }
              catch(Exception e) {
                pconn_pool.releaseConn(conn,e);
                throw e;
              }
              pconn_pool.releaseConn(conn);
              return relt;
            }
            
            /**
             * Has no null check of its own: AskPrism.docRun throws on a missing reply, and a null
             * it returns for a non-positive status is passed straight to the caller.
             */
            public int[] docRun(BaseConn conn,Article article) throws Exception {
              if(null==infos) {
                Exception ex = new NoDBException();
                log.error(ex.getMessage());
                throw ex;
              }
              int relt[] = new AskPrism(conn).docRun(article);
              log.info("docRun Successful !");
              return relt;
            }
            
            /**
             * Reads cached feedinfo without contacting the server; any indexStatus other than
             * EDIT_MODE, including 0, is reported as WORK_MODE.
             */
            public String getMode() {
            	return (feedinfo.indexStatus == PrismSystem.EDIT_MODE)?"EDIT_MODE":"WORK_MODE";
            }
            
            /**
             * Returns the cached feedBuffSize from the last feed info read; call whichMode() first
             * to refresh it.
             */
            public int getTotalTerms() {
            	return feedinfo.feedBuffSize;
            }
            
  /*-------Prism server  API ended----------*/
            
            
}
