/*
 * Loads search settings either from a named file read through SysConf, by default
 * "SearchSystem.conf", or from given Properties, then parses them into typed fields in init. The
 * socket IP and query port keys are required: if one is absent, trim throws NullPointerException.
 * The add-by-thread settings are read only when that flag is on, and reading them also creates the
 * add directory. The generic getProperty helpers read any raw key and return 0 or false when it is
 * absent.
 */
package com.veldania.search.core.conf;

import com.veldania.common.SysConf;
import com.veldania.common.VConvert;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * @ClassName: Configuration.java
 * @Description: 全局配置
 */

public class Configuration {
	Properties pros;
	String sockIp;
	int querySockPort;
	int indexSockPort;
	boolean addArticleByThread;
	String addFileDir;
	int articleCntInFile;
	boolean delArticleFile;
	int socket_timeout;
	int maxtxtlen;

	/**
	 * Always 1000; no property affects it.
	 */
	public int getOnceAddFileNum() {
		return 1000;
	}

	public Configuration() throws Exception {
		this("SearchSystem.conf");
	}

	public Configuration(String fname) throws Exception {
		pros = new SysConf(fname).read();
		this.init();
		this.check();
	}

	public Configuration(Properties props) throws Exception {
		pros = props;
		this.init();
		this.check();
	}

	private void init() throws FileNotFoundException, IOException {
		/* 读取配置文件 */
		sockIp = pros.getProperty("system.net.sock.ip").trim()
				.toLowerCase();
		// 获取查询指令的服务接口
		querySockPort = Integer.valueOf(
				pros.getProperty("system.net.sock.query.port").trim()
						.toLowerCase()).intValue();

		// The index port is optional and stays 0 when the key is absent.
		if (pros.getProperty("system.net.sock.index.port") != null) {
			indexSockPort = Integer.valueOf(
					pros.getProperty("system.net.sock.index.port").trim()
							.toLowerCase()).intValue();
		}

		// add by index thread
		addArticleByThread = VConvert.str2Bool(pros
				.getProperty("system.add.byThread"));
		// The delete flag, per-file count and directory are read only in thread mode; otherwise
		// they keep false, 0 and null.
		if (addArticleByThread) {
			delArticleFile = VConvert.str2Bool(pros
					.getProperty("system.add.articlefile.del"));
			articleCntInFile = Integer.valueOf(pros.getProperty(
					"system.index.articleNumInOneFile").trim().toLowerCase())
					.intValue();
			// 获取文章添加的指定文件夹
			addFileDir = addPathSeparator(pros.getProperty(
					"system.index.file.dir").trim());
			this.mkdir(addFileDir);
		}

		if (pros.getProperty("socket.timeout.second") != null) {
			// A non-numeric timeout makes Integer.valueOf throw NumberFormatException, which
			// escapes from the constructor.
			socket_timeout = Integer.valueOf(pros
					.getProperty("socket.timeout.second").trim());
		}

		// 文本字段最大长度，配置单位为K
		if (pros.getProperty("article.textfield.maxlength.K") != null) {
			// The setting is in KiB and is shifted left by 10 to get bytes, so 64 becomes 65,536.
			maxtxtlen = Integer.valueOf(pros
					.getProperty("article.textfield.maxlength.K").trim()) << 10;
		}
		// An absent key or a configured 0 both fall back to 200 KiB, that is 204,800 bytes.
		if (0 == maxtxtlen) {
			maxtxtlen = 200 * 1024;
		}
	}

	private void check() {
		this.checkIP(sockIp);
	}

	private void checkIP(String ip) {
	}

	/**
	 * Accepts 1 through 65534; 0, negatives and 65535 or more raise a RuntimeException.
	 */
	private void checkPort(int port) {
		if (port > 0 && port < 65535) {
			return;
		}
		throw new RuntimeException(port + "is invalidation port. "
				+ "must between 1 and 65534. ");
	}

	/**
	 * Appends "/" unless the path already ends in a slash or backslash, so "data" becomes "data/";
	 * an empty string throws StringIndexOutOfBoundsException.
	 */
	private String addPathSeparator(String path) {
		char c = path.charAt(path.length() - 1);

		if ('\\' != c && '/' != c) {
			path = path + "/";
		}

		return path;
	}

	private void mkdir(String path) {
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}

	}

	// get
	public String getAddFileDir() {
		return addFileDir;
	}

	protected void setAddFileDir(String addFileDir) {
		this.addFileDir = addFileDir;
	}

	public int getIndexSockPort() {
		return indexSockPort;
	}

	protected void setIndexSockPort(int indexSockPort) {
		this.indexSockPort = indexSockPort;
	}

	public int getQuerySockPort() {
		return querySockPort;
	}

	protected void setQuerySockPort(int querySockPort) {
		this.querySockPort = querySockPort;
	}

	public String getSockIp() {
		return sockIp;
	}

	protected void setSockIp(String sockIp) {
		this.sockIp = sockIp;
	}

	public int getArticleCntInFile() {
		return articleCntInFile;
	}

	protected void setArticleCntInFile(int articleCntInFile) {
		this.articleCntInFile = articleCntInFile;
	}

	public boolean isDelArticleFile() {
		return delArticleFile;
	}

	public boolean isAddArticleByThread() {
		return addArticleByThread;
	}

	public void setAddArticleByThread(boolean at) {
		addArticleByThread = at;
	}

	public int getSocketTimeOut() {
		return socket_timeout;
	}

	public int getMaxTxtLen() {
		return maxtxtlen;
	}

	// 获得全部属性
	public Properties getProps() {
		// Returns the same Properties object the fields were parsed from, so edits through it are
		// not reflected in the parsed fields.
		return pros;
	}

	// 读取int类型属性，未配置时为0
	public int getPropertyOfint(String key) {
		String v = pros.getProperty(key);
		if (v == null)
			return 0;
		v = v.trim();
		// The value is trimmed first, so " 12 " gives 12; a non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(v);
	}

	// 读取long类型属性，未配置时为0
	public long getPropertyOflong(String key) {
		String v = pros.getProperty(key);
		if (v == null)
			return 0;
		v = v.trim();
		return Long.parseLong(v);
	}

	// 读取boolean类型属性，未配置时为false
	public boolean getPropertyOfboolean(String key) {
		String v = pros.getProperty(key);
		if (v == null)
			return false;
		v = v.trim();
		// Boolean.parseBoolean is true only for "true" in any letter case; any other text gives
		// false.
		return Boolean.parseBoolean(v);
	}
}
