/*
 * Base for a daemon thread that ships article files to a remote index server. Articles given to
 * idx are written into the configured add-file directory. The before method queues that
 * directory's files in a min-heap keyed on modification time, so the oldest files come out first.
 * A subclass reads files into the shared ArticleReader buffer, sends the buffer through a pooled
 * index connection with myCommit, and then deletes or moves the sent files with dealAddedFile. The
 * runflag field, cleared by setStop or by an interrupted sleep, ends the subclass loop.
 */
package com.veldania.search.core.index;

import com.veldania.common.heap.Heap;
import com.veldania.common.heap.MinHeap;
import com.veldania.search.core.ISearchException;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.article.ArticleReader;
import com.veldania.search.core.article.ArticleWriter;
import com.veldania.search.core.exception.NoDBException;
import com.veldania.search.core.net.control.AskIndex;
import com.veldania.search.core.net.control.IndexConn;

import java.io.File;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 实现文章入库功能
 *
 */
public abstract class IndexThread extends Thread {
	/**
	 * 入库文件比较器
	 */
	Comparator<File> comp = new Comparator<File>() {
		// Orders files by lastModified ascending, so the heap yields the oldest first; equal times
		// compare as 0.
		public int compare(File o1, File o2) {
			if (o1 == o2) {
				return 0;
			}
			if (o1.lastModified() > o2.lastModified()) {
				return 1;
			}
			if (o1.lastModified() < o2.lastModified()) {
				return -1;
			}
			return 0;
		}
	};
	/**
	 * 文章存放堆
	 */
	Heap<File> fileHeap = null;
	// 日志
	static Log log = LogFactory.getLog(IndexThread.class);
	// 当前系统
	SearchSystem system;
	// 文章写入器
	ArticleWriter fwriter;
	ArticleReader freader = new ArticleReader();
	// 控制标志，若为false,则线程退出
	boolean runflag;

	public IndexThread(SearchSystem system) {
		this.system = system;
		this.runflag = true;
		// Each file holds up to getArticleCntInFile articles; 1024 << 10 = 1048576 is passed as
		// the third argument.
		this.fwriter = new ArticleWriter(system.getCfg()
				.getArticleCntInFile(), system.getCfg().getAddFileDir(), 1024 << 10);
		fileHeap = new MinHeap<File>(system.getCfg()
				.getOnceAddFileNum(), comp);
		this.setDaemon(true);
	}


	/**
	 * 文章入库操作
	 * 
	 * @param article
	 * @throws Exception
	 */
	public synchronized void idx(Article article) throws Exception {
		// Synchronized so that concurrent callers do not interleave writes into the one shared
		// writer.
		fwriter.write(article);
	}

	/**
	 * 是否在运行
	 * 
	 * @return
	 */
	public boolean isRun() {
		return runflag;
	}

	/**
	 * 设置线程运行标志
	 */
	public void setStop() {
		runflag = false;
		log.info("Thread is stop ..");
	}

	/**
	 * 入库文件准备
	 */
	public Heap<File> before() {
		File file = new File(system.getCfg().getAddFileDir());
		// Requires the add-file directory to exist; only plain files are queued, and
		// subdirectories are skipped.
		File fs[] = file.listFiles();
		for (int i = fs.length - 1; i >= 0; --i) {
			if (fs[i].isFile()) {
				fileHeap.add(fs[i]);
			}
		}
		return fileHeap;
	}

	/**
	 * 入库完成清理
	 * 
	 * @param fs
	 */
	public void dealAddedFile(Collection<File> fs) {
		for (File f : fs) {
			// Files that are already gone are skipped.
			if (f.exists()) {
				dealAddedFile(f);
			}
		}
		// Empties the caller's collection so the next batch starts fresh.
		fs.clear();
	}

	/**
	 * 入库完成清理
	 * 
	 * @param f
	 */
	public void dealAddedFile(File f) {
		if (system.getCfg().isDelArticleFile()) {
			f.delete();
		} else {
			// When files are kept, each is moved into the writer's add directory under its own
			// name; if the rename fails, the code retries every millisecond with a newly built
			// name until one succeeds.
			String newfname = fwriter.getAddDirname() + f.getName();
			while (f.renameTo(new File(newfname)) == false) {
				try {
					sleep(1);
					newfname = fwriter.getAddDirname()
							+ fwriter.buildFname();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * sleep方法
	 * 
	 * @param milltime
	 */
	public void mySleep(int milltime) {
		try {
			sleep(milltime);
		} catch (InterruptedException e) {
			log.error("IdxThread sleep error .");
			e.printStackTrace();
			// An interrupted sleep clears runflag, so the subclass loop stops.
			runflag = false;
		}
	}

	protected boolean addArticleRemote(byte[] articlesBytes, int len)
			throws Exception {
		log.debug("Remote Add Article .");
		// With no infos there is no target database, so this fails before any connection is taken.
		if (system.getInfos()==null){
			Exception ex =new NoDBException();
			log.error(ex.getMessage());
			throw ex;
		}
		// An empty array counts as success, and the server is not contacted.
		if (articlesBytes.length == 0) {
			return true;
		}
		IndexConn conn =  system.createIndexConn();
		boolean r = false;
		try {
			r = new AskIndex(conn).addArticleRemote(articlesBytes, len);
		} catch (Exception e) {
			// The connection is released on both the failure path and the success path before the
			// result is checked.
			system.releaseIndexConn(conn);
			throw e;
		}
		system.releaseIndexConn(conn);
		if (r ) {
			log.debug("Remote Add Article Successful !");
			return true;
		}
		// A false reply becomes ISearchException, so this method either returns true or throws.
		throw new ISearchException("Remote Add Article failed !");
	}

	protected void myCommit() throws Exception {
		// The delay doubles on each retry from 100 ms: 200, 400 and so on up to 6400, after which
		// 12800 is capped at 10000 and a blocked message is logged.
		int interval = 100;
		while (freader.getUsed() > 0) {
			Date d = new Date();
			boolean r = addArticleRemote(freader.getBuffer(), freader.getUsed());
			// Logs the elapsed seconds for one send.
			log.debug(""+((double)new Date().getTime()-d.getTime())/1000+"秒。");
			if (r ) break;
			interval <<= 1;
			if (interval > 10000) {
				interval = 10000;
				log.info("Remote Add Article blocked !");
			}
			sleep(interval);
		}
	}

	/**
	 * 执行提交
	 * 
	 * @throws Exception
	 */
	public void commit() throws Exception {
		// Commit only closes the article writer.
		fwriter.close();
	}

}
