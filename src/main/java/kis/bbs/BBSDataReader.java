/*
 * Walks the immediate entries of the data directory in listFiles order and matches each name
 * against the domain table prefixes. It streams articles from a BBSFileReader for each matching
 * folder and skips the rest. hasNext moves across folders, closing the previous file reader before
 * opening the next. next only returns what the current BBSFileReader prefetched, so hasNext must
 * be called before every next.
 */
package kis.bbs;

import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 按域名逐个目录读文章
 */
public class BBSDataReader {
	FieldInfos sfinfo; //字段库配置 
	String datapath; //数据所在路径
	File[] folders;
	int curno;
	BBSFileReader bfr;
	List domainlist; //域名表
	String charset; //编码
	
	public BBSDataReader(FieldInfos sfinfo, String datapath, List dlist, String charset)
	throws Exception{
		this.sfinfo=sfinfo;
		this.datapath=datapath;
		folders=new File(datapath).listFiles();
		domainlist=dlist;
		this.charset=charset;
		// An empty or unreadable data path leaves bfr null and folders empty or null, so hasNext
		// returns false at once.
		if (folders!=null && folders.length>0){
			curno=0;
			bfr= createFileReader(folders[curno]);
		}
	}
	
	/**
	 * The first table row whose prefix starts the folder name wins, so row order in the config
	 * matters; a null return marks the folder as skipped.
	 */
	private BBSFileReader createFileReader(File file) throws Exception{
		String folder=file.getName();
		if (domainlist==null) return null;
		for (int i=0;i<domainlist.size();i++){
			String[] ds=(String[])domainlist.get(i);
			if (folder.startsWith(ds[0])){
				System.out.println("add ... "+folder);
				return new BBSFileReader(sfinfo, file,ds[1],ds[2],charset);
			}
		}
		System.out.println("skip !!! "+folder);
		return null;
	}
	
	public boolean hasNext() throws Exception{
		if (folders==null)return false;
		if (bfr!=null){
			boolean n=bfr.hasNext();
			if (n) return true;
		}
		// Reached when the current folder has no reader or is exhausted; the recursive call keeps
		// moving one folder at a time until one yields an article or the list ends.
		curno++;
		if (curno<folders.length){
			if (bfr!=null)bfr.close();
			bfr= createFileReader(folders[curno]);
			return hasNext();
		}
		
		return false;
	}
	
	public Article next() {
		return bfr.next();
	}

	public void close() throws Exception{
		if (bfr!=null)bfr.close();
	}

	
	public static void main(String[] argv) throws Exception{
		List l=new ArrayList();
		l.add(new String[]{"dev.sample.S","sample.dev.example","proj1"});
		String libconf="C:\\ISearch\\db\\searchlib.config";
		FieldInfos sfinfo = FieldInfosUtil
				.loadFromFile(libconf);
		BBSDataReader r= new BBSDataReader(sfinfo, "E:\\bbsdown2",l,"utf-8");
		int num=0;
		
		while (r.hasNext()) {
			r.next();
			num++;
		}	
		System.out.println(num);
	}
	
}
