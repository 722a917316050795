/*
 * Indexes 10000 generated articles over one explicit IndexConn. It adds one article on its own,
 * then 9999 in a single list call, waits for feeding to finish, commits and closes the connection.
 * buildArticle fills each article's fields from its number and from random text taken from
 * AddArticleDemo.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.control.IndexConn;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndexConnDemo {
	public IndexConnDemo() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
	}

	public void execute() throws Exception {
		SearchSystem ss = SearchSystem.getInstance();

		// This flow drives the connection by hand, so it refuses to run when the configuration
		// enables adding articles by thread.
		if (ss.getCfg().isAddArticleByThread()) {
			throw new Exception("should not use it like this demo");
		}

		IndexConn ic = ss.createIndexConn();

		// index one
		ss.addArticle(ic, buildArticle(ss, 0));

		// index 9999
		List<Article> l = new ArrayList<Article>();
		// j starts at 1 because article 0 was already added alone, so numbers 0 to 9999 are each
		// used once.
		for (int j = 1; j < 10000; j++) {
			System.out.println("j = " + j);
			Article a = buildArticle(ss, j);
			l.add(a);
		}
		ss.addArticle(ic, l);

		// index feed cost a lot of time
		ss.waitUntilFeedOver();

		// do commit
		ss.commit(ic);

		// Commit runs only after waitUntilFeedOver returns, so it follows the feeding of all 10000
		// articles, and the connection is closed last.
		ic.close();
	}

	public Article buildArticle(SearchSystem ss, int num) {
		long t = System.currentTimeMillis();
		Article article = new Article(ss);
		// Math.random()*10+20, truncated to an int, gives a length argument from 20 to 29 for this
		// text; the TX text below uses 20 to 1019.
		article.setValue("TI", num + "." + AddArticleDemo.getText((int) (Math.random() * 10 + 20)));
		String tx = AddArticleDemo.getText((int) (Math.random() * 1000 + 20));
		article.setValue("TX", tx);
		article.setValue("AU", AddArticleDemo.getText(5));
		article.setValue("RQ", new Date(t - 100000));
		// IDs run from 7000 for article 0 to 16999 for article 9999.
		article.setValue("ID", 7000l + num);
		article.setValue("IN", num);
		t -= 100000;
		// Because Math.random() is below 1, the index always falls in 0 to cls.length - 1.
		article.setValue("CT", AddArticleDemo.cls[(int) (Math.random() * AddArticleDemo.cls.length)]);
		byte[] bb = new byte[16];
		for (int i = 0; i < 16; i++) {
			// The cast keeps only the low 8 bits, so for num 300 all 16 bytes are 44.
			bb[i] = (byte) (num);
		}
		article.setValue("BT", bb);
		article.setValue("BN", "BN" + num);
		article.setValue("CB", "CB" + num);
		// The masks bound each value. For num 300 this gives 44 here, 300 for SH, 0 for BI, 0 for
		// BJ and 12 for BK.
		article.setValue("BY", num & 0xff);
		article.setValue("SH", num & 0xffff);
		article.setValue("BI", num & 0x1);
		article.setValue("BJ", num & 0x3);
		article.setValue("BK", num & 0xf);

		return article;
	}

	public static void main(String[] args) throws Exception {
		IndexConnDemo demo = new IndexConnDemo();
		long t0 = System.currentTimeMillis();
		demo.execute();
		System.out.println("time cost :" + (System.currentTimeMillis() - t0));
	}
}
