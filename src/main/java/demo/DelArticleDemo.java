/*
 * Deletes the articles that match a term and prints the number removed. main deletes every article
 * whose TX contains "中国", while delArticleById targets a single ID through an exact in-list.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Term;

public class DelArticleDemo {
	SearchSystem ss;

	public DelArticleDemo() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
		this.ss = SearchSystem.getInstance();
	}

	public void delArticleById(long id) throws Exception {
		Term term = new Term(this.ss, Term.Sorter.date, Term.Counter.exact);
		term.in("ID", new long[]{id});
		
		// delArticle returns the number of deleted articles, which is printed.
		int num = this.ss.delArticle(term);
		System.out.println("del num = " + num);
	}
	
	public void delArticle() throws Exception {
		Term term = new Term(this.ss, Term.Sorter.date, Term.Counter.exact);
		term.andText("TX", "中国");
		
		int num = this.ss.delArticle(term);
		System.out.println("del num = " + num);
	}
	
	public static void main(String[] args) throws Exception {
		DelArticleDemo demo1 = new DelArticleDemo();
		demo1.delArticle();
	}
}
