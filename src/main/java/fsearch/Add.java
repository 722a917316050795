/*
 * Feeds generated articles to the search system through the inherited ss and buildArticle. run
 * builds max articles and sends them in zipped batches of 2000. It then sends the remainder, waits
 * until feeding is over and commits. main runs it once with 30.
 */
package fsearch;

import com.veldania.search.core.article.Article;

import demo.AddArticleDemo;

import java.util.ArrayList;
import java.util.List;

public class Add extends AddArticleDemo {

    public Add() throws Exception {
        super();
    }

    public void run(int max) throws Exception {
        List<Article> list = new ArrayList<>(1000);
        for (int j = 0; j < max; j++) {
            System.out.println("j = " + j);
            Article a = buildArticle(j);
            list.add(a);
            if (list.size() >= 2000) {
                ss.addArticleZiped(list);
                list.clear();
            }
        }
        // Sends the leftover list; with max = 30 no batch fills inside the loop, so all 30 go
        // here.
        ss.addArticleZiped(list);
        ss.waitUntilFeedOver();
        ss.commit();
    }

    public static void main(String[] argv) throws Exception {

        Add demo = new Add();

        for (int i = 0; i < 1; i++) {
            demo.run(30);
            System.out.println("finish " + i);
            Thread.sleep(2000);
        }

    }

}
