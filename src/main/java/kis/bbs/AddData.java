/*
 * Converts a directory tree of forum article dumps into length-prefixed binary records. The
 * constructor loads the field schema and the domain table. onepath then runs a BBSDataReader over
 * the data path and writes each Article it yields to numbered files out.0.dat, out.1.dat and
 * onward in the working directory, starting a new file after maxnum records. Each record is a
 * four-byte length from VConvert.int2Bytes followed by that many bytes of the article's serialized
 * buffer.
 */
package kis.bbs;

import com.veldania.common.ByteBuffer;
import com.veldania.common.VConvert;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;


public  class AddData{
	String libcfg; //字段库配置文件
	String charset;
	FieldInfos sfinfo;
	List dlist; //域名配置表
	
	public AddData(String libcfgFile, String cfgfn, String charset) throws Exception{
		this.libcfg=libcfgFile;
		this.charset=charset;
		dlist=readconfig(cfgfn);
		sfinfo = FieldInfosUtil.loadFromFile(libcfg);
	}
	
	/**
	 * Builds the domain table, one String[] per line. Lines starting with # are skipped. Every
	 * other line must split on commas into exactly three trimmed fields, which BBSDataReader uses
	 * as folder-name prefix, domain and category. A blank line splits into one field, so it also
	 * closes the reader and throws an exception naming the file and the line.
	 */
	private List readconfig(String cfgfn) throws Exception{
		List l=new ArrayList();
		BufferedReader in=new BufferedReader(new FileReader(new File(cfgfn)));
		String line=in.readLine();
		while(line!=null){
			if (!line.startsWith("#")){
				String [] vs=line.split(",");
				if (vs.length!=3){
					in.close();
					throw new Exception("error in "+cfgfn+" :"+line);
				}
				for (int i=0;i<vs.length;i++){
					vs[i]=vs[i].trim();
				}
				l.add(vs);
			}
			line=in.readLine();
		}
		in.close();

		return l;
	}
	
	public void onepath(String datapath, int maxnum) throws Exception{
		// initoutput has to run before reading starts, since saveArticle writes to out; the
		// finally block closes both the reader and the current output file even when reading
		// throws.
		initoutput(maxnum);
		BBSDataReader r=new BBSDataReader(sfinfo, datapath,dlist,charset);
		try{
			while (r.hasNext()){
				Article a=r.next();
				saveArticle(a);
			} 
		}finally{
			r.close();
			closeOutput();
		}
	}

	/**
	 * outfileno is the suffix of the file being written and is not reset by initoutput, while
	 * saveFileNum counts records already written to that file.
	 */
	int outfileno=0;
	int maxnumOfFile;
	int saveFileNum = 0;
	FileOutputStream out;
	
	private void initoutput(int maxnum) throws Exception{
		maxnumOfFile = maxnum;
		out=new FileOutputStream(new File("out."+outfileno+".dat"));
	}
	
	private void closeOutput() throws Exception{
		out.close();
	}
	
	private void saveArticle(Article a)	throws Exception{
		// 达到每个文件的上限后换下一个输出文件
		if (maxnumOfFile > 0 && saveFileNum >= maxnumOfFile){
			saveFileNum = 0;
			out.close();
			outfileno++;
			out=new FileOutputStream(new File("out."+outfileno+".dat"));
		}
		ByteBuffer bb=a.toByteBuffer();
		// Only the used part of the buffer is written, so the prefix matches exactly the bytes
		// that follow it.
		out.write(VConvert.int2Bytes(bb.getUsed()));
		out.write(bb.array(),0,bb.getUsed());
		saveFileNum++;	
	}

	
	public static void main(String[] argv) throws Exception{
		// 参数: datapath libconfig domainconf maxnumEveryFile charset
		String datapath="E:\\bbsdown";
		String libconf="C:\\ISearch\\db\\searchlib.config";
		String conf="C:\\ISearch\\addData\\domain.conf";

		// 每个文件最多存放的文章数, 小于等于0则不分文件
		int maxnum=100000;
		
		//charset=utf-8 或 gb2312
		String charset="utf-8";
		
		// The built-in defaults apply unless at least five arguments are given; with fewer, every
		// argument is ignored.
		if (argv.length>=5){
			datapath=argv[0];
			libconf=argv[1];
			conf=argv[2];
			maxnum=VConvert.str2Int(argv[3]);
			charset=argv[4];
		}
		
		AddData ad=new AddData(libconf,conf, charset);
		ad.onepath(datapath, maxnum);

	}
	
	private static boolean isEmpty(String formatpath) throws Exception{
		File[] fs=new File(formatpath).listFiles();
		if (fs==null)
			throw new Exception("format path error");
		if (fs.length==2) return true;
		return false;
	}

}
