/*
 * Builds one sample Article through ArticleBuilder, seeded with the low eight bits of the current
 * time (0 to 255). It times PrismSystem.docRun on that article and prints the elapsed milliseconds
 * and the resulting int array.
 */
package prism;

import cnm.hither.search.prism.PrismSystem;
import cnm.hither.search.prism.conf.PrismConf;

import com.veldania.search.core.article.Article;

import develop.ArticleBuilder;

import java.util.Arrays;

public class DocRun {

	public static void main(String[] args) throws Exception {
		PrismConf cfg = new PrismConf();
	 	PrismSystem.init(cfg);
	 	
	 	PrismSystem ps = PrismSystem.getInstance();
	 	System.out.println("mode=" + ps.getMode());
	 	System.out.println("total=" + ps.getTotalTerms());
	 	
	 	ArticleBuilder ab = new ArticleBuilder(ps);
	 	Article ar = ab.build((int)(System.currentTimeMillis() & 0xff));
	 	System.out.println(ar);
	 	
	 	
	 	long t = System.currentTimeMillis();
	 	int[] docRun = ps.docRun(ar);
	 	System.out.println("time :" + (System.currentTimeMillis() - t) + "ms");
	 	System.out.println(Arrays.toString(docRun));
	}

}
