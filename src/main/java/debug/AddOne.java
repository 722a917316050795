/*
 * Adds one hand-built article: it initializes the singleton, sets the ID, TI and TX fields, passes
 * the article to addArticle, then waits for the feed and commits.
 */
package debug;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;

public class AddOne
{
	public void feed() throws Exception
	{
		Configuration cfg = new Configuration();

		SearchSystem.init(cfg);
		SearchSystem ss = SearchSystem.getInstance();

		Article a = new Article(ss);

		a.setValue("ID", 1);
		a.setValue("TI", "123 <div>demo");
		a.setValue("TX", "123 <div>div</div> 234");


		ss.addArticle(a);

		ss.waitUntilFeedOver();
		ss.commit();
	}

	public static void main(String argv[]) throws Exception
	{
		AddOne aad = new AddOne();
		aad.feed();
	}
}
