/*
 * Opens an export data file through an SSDataReader bound to a newly initialised SearchSystem,
 * prints every article whose DM value is longer than 100 characters, then closes the reader, waits
 * until feeding is over and commits.
 */
package test;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import debug.SSDataReader;

public class ReadExportData {

	public void feed(String file) throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
		SearchSystem ss = SearchSystem.getInstance();

		SSDataReader dr = new SSDataReader(ss);
		dr.open(file);

		while (true) {
			Article a = dr.next();
			// A null from next ends the loop and is treated as the end of the file.
			if (a == null)
				break;
			String dm = a.getString("DM");
			if(dm!=null && dm.length()>100)
				System.out.println(a);

		}
		dr.close();
		
		ss.waitUntilFeedOver();
		ss.commit();
	}

	public static void main(String[] argv) throws Exception {
		String file="E:\\临时数据\\xa\\bin\\idx_1E1005_0.dat";
		Thread.sleep(2000);
		ReadExportData aad = new ReadExportData();
		aad.feed(file);
		System.out.println("feed data finished.");

	}
}
