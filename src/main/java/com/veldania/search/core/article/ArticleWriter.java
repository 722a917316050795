/*
 * Writes articles into timestamp-named files under a "writing" subdirectory, each record being a
 * 4-byte length from VConvert.int2Bytes followed by the article's serialized bytes. A file is
 * opened lazily on the first write, and closed after cnt records or when the next record would
 * push it past fileMaxsize. On close the file is renamed from the writing directory into the base
 * directory. Records whose size plus the 4-byte prefix exceeds fileMaxsize are dropped with a
 * console message. Callers must call close themselves to move a partly filled file.
 */
package com.veldania.search.core.article;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/*
 * 文章大小如果超过 fileMaxsize，将无法进行添加
 */
public class ArticleWriter {
	private int cnt;
	private int written;
	private String dir;
	private String addedDir;
	private String writingDir;
	private final String format = "yyyy.MM.dd.HH.mm.ss.SSS";
	private SimpleDateFormat sdf;
	private FileOutputStream dataOut;
	private File currentFile;
	private int pos;
	private int fileMaxsize = 1048556;

	/**
	 * cnt is clamped to 1..10000, so 0 becomes 1 and 20000 becomes 10000; dir must be non-empty
	 * because addPathSeparator reads its last character.
	 */
	public ArticleWriter(int cnt, String dir, int fileMaxsize) {
		if (cnt > 10000) {
			this.cnt = 10000;
		} else if (cnt <= 0) {
			this.cnt = 1;
		} else {
			this.cnt = cnt;
		}
		
		this.dir = addPathSeparator(dir);
		this.sdf = new SimpleDateFormat(format);
		this.fileMaxsize = fileMaxsize;
		this.mkdir();
	}

	public int getFileMaxsize() {
		return this.fileMaxsize;
	}

	private String buildFpath() {

		// The name has millisecond precision, so two files opened in the same millisecond get the
		// same path.
		return this.writingDir + this.sdf.format(new Date().getTime()) + ".txt";
	}

	public String buildFname() {

		return this.sdf.format(new Date().getTime()) + ".txt";
	}

	private void open() throws IOException {
		String name = this.buildFpath();
		this.currentFile = new File(name);
		if (this.dataOut != null) {
			this.close();
		}

		this.dataOut = new FileOutputStream(this.currentFile);

	}

	public void write(Article article) throws Exception {
		ByteBuffer buf = null;
		try {
			if (this.written == 0) {
				this.open();
			}
			buf = article.toByteBuffer();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		if (buf == null) {
			return;
		}
		if (buf.getUsed() + 4 > this.fileMaxsize) {
			System.out.println("the file size is biger than 1M , it is  "
					+ buf.getUsed());
			return;
		}
		// The pos > 0 test means a record that fits alone always goes into the current file;
		// otherwise, with a limit of 1,048,556, pos 1,000,000 and a 50,000-byte record, 1,050,004
		// exceeds the limit and a new file is started.
		if (this.pos + buf.getUsed() + 4 > this.fileMaxsize && this.pos > 0) {
			this.close();
			this.open();
		}
		this.dataOut.write(VConvert.int2Bytes(buf.getUsed()));
		this.dataOut.write(buf.array(), 0, buf.getUsed());
		this.pos += 4 + buf.getUsed();
		this.written += 1;
		// After cnt records the file is closed and moved; the next write reopens because close()
		// resets written to 0.
		if (this.written >= this.cnt) {
			this.close();
		}

	}

	public void write(Collection<Article> articles) throws Exception {
		Iterator<Article> iter = articles.iterator();
		while (iter.hasNext()) {
			this.write(iter.next());
		}
	}

	public void close() {
		try {
			if (this.dataOut != null) {
				this.dataOut.close();
			}
		} catch (Exception e) {
		} finally {
			if (this.dataOut != null) {
				this.dataOut = null;
			}
		}
		this.written = 0;
		this.pos = 0;
		if (this.currentFile != null && this.currentFile.exists()) {
			// 未同名文件时才能移动
			String newfname = this.dir + this.currentFile.getName();
			File f = new File(newfname);
			// If the base directory already holds that name, wait 2 ms and build a fresh timestamp
			// name until a free one is found.
			while (f.exists()) {
				// 等待2个毫秒后再重新产生一个时间戳
				try{
					Thread.sleep(2);
					newfname = this.dir + this.buildFname();
					f = new File(newfname);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
			this.currentFile.renameTo(new File(newfname));
		}

	}

	private String addPathSeparator(String path) {
		char c = path.charAt(path.length() - 1);

		if ('\\' != c && '/' != c) {
			path = path + "/";
		}

		return path;
	}

	private void mkdir() {
		// writingDir
		this.writingDir = this.dir + "writing/";
		File f = new File(this.writingDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		this.addedDir = this.dir + "added/";
		f = new File(this.addedDir);
		if (!f.exists()) {
			f.mkdirs();
		}

	}

	public String getAddDirname() {
		return this.addedDir;
	}

	public String getWritingDir() {
		return this.writingDir;
	}
}
