/*
 * Load-tests ps.docRun. main initialises PrismSystem and starts two threads, each calling
 * scanData, which opens its own connection, runs 100 generated articles through it and prints each
 * int[] result and the elapsed time.
 */
package speed;

import cnm.hither.search.prism.PrismSystem;
import cnm.hither.search.prism.conf.PrismConf;
import cnm.hither.search.prism.net.PrismConn;

import com.veldania.search.core.article.Article;

import develop.ArticleBuilder;

import java.util.Arrays;

public class DocRun_conn{

	protected void scanData() throws Exception{
		
		PrismSystem ps= PrismSystem.getInstance();		
		ArticleBuilder ab=new ArticleBuilder(ps);			
		
		long t0=System.currentTimeMillis();

		PrismConn conn=ps.openConn();
		
		try{
		for(int i=0;i<100;i++){
			// The seed passed to build is the low 8 bits of the current time, so it ranges from 0
			// to 255.
			Article ar=ab.build((int)(System.currentTimeMillis()&0xff));
			int[] docRun=ps.docRun(conn,ar);
			System.out.println(Arrays.toString(docRun));
		}
		}catch(Exception e){
			// stop the run on the first failure
			e.printStackTrace();
		}
		// closeConn sits after the catch, so the connection is closed even when a failure ends the
		// loop early.
		ps.closeConn(conn);
		System.out.println("time :"+(System.currentTimeMillis()-t0)+"ms");
	}
	

	public static void main(String[] argv) throws Exception{
		PrismConf cfg=new PrismConf();
		PrismSystem.init(cfg);
		
		for(int i=0;i<2;i++){
			
			(new Thread(){
				
			public void run(){
				DocRun_conn q=new DocRun_conn();
				try{
					q.scanData();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			}).start();
		}



		
	}
	
}
