/*
 * Generates test articles with random text, dates and categories and feeds them to the
 * process-wide SearchSystem, which the constructor initialises. buildArticle fills every field for
 * one number, and run adds the articles in batches of 1000 and then commits.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;

import develop.ArticleBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adds generated articles to the default SearchSystem; the fields are those of
 * develop.CreateConfig's test2 layout.
 */
public class AddArticleDemo {
	protected SearchSystem ss;

	public static final String[] cls = { "新浪", "网易", "搜虎", "QQ", "MSN", "google", "baidu", "123", "cnn", "yahoo",
			"huaxia" };

	/**
	 * Each ID is this base plus the article number. A run of 1000 gets base to base+999, and a run
	 * started a millisecond later starts 1000 higher.
	 */
	private long idBase = System.currentTimeMillis() * 1000;

	public AddArticleDemo() throws Exception {
		SearchSystem.init(new Configuration());
		ss = SearchSystem.getInstance();
	}

	public static String getText(int len) {
		return ArticleBuilder.getText(len);
	}

	public static String getArticle(int len) {
		return ArticleBuilder.getArticle(len);
	}

	public Article buildArticle(int num) {
		Article a = new Article(ss);
		a.setValue("ID", idBase + num);
		// The title starts with the number followed by 20 to 29 random characters; the text has 20
		// to 1019 characters.
		a.setValue("TI", num + "." + getText((int) (Math.random() * 10 + 20)));
		a.setValue("TX", getArticle((int) (Math.random() * 1000 + 20)));
		a.setValue("AU", getText(5));
		// A random time within the last 30 days of 86400000 ms each.
		a.setValue("RQ", new Date(System.currentTimeMillis() - (long) (Math.random() * 86400000L * 30)));
		a.setValue("IN", num);
		a.setValue("LO", (long) num * 1000);
		a.setValue("CT", cls[(int) (Math.random() * cls.length)]);
		byte[] bb = new byte[16];
		for (int i = 0; i < 16; i++)
			bb[i] = (byte) num;
		a.setValue("BT", bb);
		a.setValue("BN", ("BN" + num).getBytes());
		a.setValue("CB", "CB" + num);
		// The masks keep the low 8, 16, 1, 2 and 4 bits, so number 13 stores 13, 13, 1, 1 and 13.
		a.setValue("BY", num & 0xff);
		a.setValue("SH", num & 0xffff);
		a.setValue("BI", num & 0x1);
		a.setValue("BJ", num & 0x3);
		a.setValue("BK", num & 0xf);
		return a;
	}

	/**
	 * Builds n articles, adds them in lists of 1000 and commits.
	 */
	public void run(int n) throws Exception {
		List<Article> l = new ArrayList<Article>(1000);
		for (int i = 0; i < n; i++) {
			l.add(buildArticle(i));
			if (l.size() >= 1000) {
				ss.addArticle(l);
				l.clear();
				System.out.println("added " + (i + 1));
			}
		}
		if (l.size() > 0)
			ss.addArticle(l);
		ss.waitUntilFeedOver();
		ss.commit();
		System.out.println("added " + n);
	}

	public static void main(String[] args) throws Exception {
		new AddArticleDemo().run(1000);
	}
}
