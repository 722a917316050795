/*
 * Feeds one export data file through FeedExportDat and prints a message once feed returns.
 */
package test;

import com.veldania.search.tools.FeedExportDat;

public class addEData {
	
	public static void main(String[] argv) throws Exception{
		String file="E:\\临时数据\\xa\\e_dat\\E.1466848845.dat";
		FeedExportDat aad = new FeedExportDat();
		aad.feed(file);
		System.out.println("feed data finished.");
		
	}
}
