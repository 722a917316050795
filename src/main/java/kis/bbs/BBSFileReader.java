/*
 * Parses every file in one folder as a series of marked articles. Each becomes an Article with
 * fixed TD (folder name), PR (domain) and CL (category) values, plus fields taken from the
 * markers. Files are opened in listFiles order with the given charset. hasNext prefetches the next
 * article and moves to the following file when readone reaches end of file; next returns that
 * prefetched article. The constructor loads SearchSystem.conf properties, and every Article gets
 * them through a SpecialIdxParser.
 */
package kis.bbs;

import com.veldania.common.SysConf;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.SpecialIdxParser;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 读取目录下的文章文件
 * (_article_begin_ / _article_end_ 格式)
 */
public class BBSFileReader {
	FieldInfos sfinfo; //字段库配置 
	File root;//根路径
	String domain; //域名
	String category; //类别
	String charset; //编码
	
	Properties props; //用来解析特殊字段
	File[] files; //根目录下的所有文件
	BufferedReader in; //当前这一打开的文件
	int curno; //当前正在读的文件下标
	String chname; //目录名, 存入TD字段
	Article article; //预读的下一篇
	
	
	public BBSFileReader(FieldInfos sfinfo, File path, String d, String cate, String charset) throws Exception{
		this.sfinfo=sfinfo;
		root=path;
		this.chname=path.getName();
		this.domain=d;
		this.category=cate;
		this.charset=charset;
		
		props = new SysConf("SearchSystem.conf").read();
		init();
	}
	
	private void init( ) throws Exception{
		this.files=this.root.listFiles();
		if (files!=null && files.length>0){
			curno=0;
			in=new BufferedReader(new InputStreamReader(new FileInputStream(files[curno]), charset));
			System.out.println("BBSFileReader:: read file:"+files[curno].getCanonicalPath());
		}
	}
	
	/**
	 * Each call reads a fresh article, so calling hasNext twice without next skips one.
	 */
	public boolean hasNext() throws Exception{
		if (files==null || files.length==0)return false;
		
		article=readone();
		if (article!=null) return true;
		curno++;
		if (curno<files.length){
			// The current file is exhausted; close it and recurse on the next file until an
			// article is found or no files remain.
			in.close();
			in=new BufferedReader(new InputStreamReader(new FileInputStream(files[curno]), charset));
			System.out.println("BBSFileReader:: read file:"+files[curno].getCanonicalPath());
			return hasNext();
		}
		
		return false;
	}
	/**
	 * Values after __time_ must match this pattern; a non-matching line makes parse throw, and the
	 * exception propagates out of hasNext.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Lines before _article_begin_ are skipped. Header lines up to __content_ are marker/value
	 * pairs, where the value is the next line. Body lines up to _article_end_ become TX. End of
	 * file at any stage returns null, so a truncated last article in a file is dropped.
	 */
	private Article readone() throws Exception{
		String line=in.readLine();
		while (!"_article_begin_".equals(line)){
			if (line==null)return null;
			line=in.readLine();
		}
		Article a=new Article(sfinfo,charset,new SpecialIdxParser(props));
		a.setValue("TD", chname);
		a.setValue("PR", domain);
		a.setValue("CL", category);
		
		line=in.readLine();
		while (!"__content_".equals(line)){
			if (line==null)return null;
			// Each recognised marker consumes the following line as its value; unrecognised lines
			// are ignored.
			if ("__ID_".equals(line)){
				line=in.readLine();
				a.setValue("SO", line);
			}else if ("__URL_".equals(line)){
				line=in.readLine();
				a.setValue("SB",line);
			}else if ("__parent_URL_".equals(line)){
				// The parent URL value is read and discarded so that it is not mistaken for a
				// marker on the next pass.
				line=in.readLine();
			}else if ("__title_".equals(line)){
				line=in.readLine();
				a.setValue("TI", line);
			}else if ("__time_".equals(line)){
				line=in.readLine();
				Date d=sdf.parse(line);
				// RQ stores the parsed time as milliseconds since the epoch.
				a.setValue("RQ", d.getTime());
			}else if ("__author_".equals(line)){
				line=in.readLine();
				a.setValue("AU",line);
			}
			line=in.readLine();
		}
		
		line=in.readLine();
		String txt="";
		while (!"_article_end_".equals(line)){
			if (line==null)return null;
			// The separator goes only between lines, so body lines "a" and "b" give "a\r\nb", and
			// an empty body gives an empty TX.
			if (txt.length()>0)txt+="\r\n";
			txt+=line;
			line=in.readLine();
		}
		a.setValue("TX", txt);
		return a;
	}
	/**
	 * Returns the article prefetched by the last hasNext; before any hasNext call it is null.
	 */
	public Article next() {
		return article;
	}

	public void close() throws Exception{
		if (in!=null)in.close();
	}

	
	public static void main(String[] argv) throws Exception{
		String libconf="C:\\ISearch\\db\\searchlib.config";
		FieldInfos sfinfo = FieldInfosUtil
				.loadFromFile(libconf);
		BBSFileReader r= new BBSFileReader(sfinfo, new File("E:\\bbsdown1\\dev.sample."),"sample.example","proj1","utf-8");
		if (r.hasNext()){
			Article a=r.next();
			System.out.println(a);
		}
	}
	
}
