/*
 * Initialises the process-wide SearchSystem from a default Configuration. It then reads the
 * articles of one file with SSDataReader and adds them in batches of 1000.
 */
package com.veldania.search.tools;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;

import debug.SSDataReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds an exported data file, framed articles as the add command takes them, to the default
 * SearchSystem.
 */
public class FeedExportDat {
	SearchSystem ss;

	public FeedExportDat() throws Exception {
		SearchSystem.init(new Configuration());
		ss = SearchSystem.getInstance();
	}

	public void feed(String file) throws Exception {
		SSDataReader dr = new SSDataReader(ss);
		dr.open(file);
		List<Article> as = new ArrayList<Article>(1000);
		for (Article a = dr.next(); a != null; a = dr.next()) {
			as.add(a);
			if (as.size() == 1000) {
				ss.addArticle(as);
				as.clear();
			}
		}
		dr.close();
		// The last partial batch is added before the wait and the commit, so the commit follows
		// every add.
		if (as.size() > 0)
			ss.addArticle(as);
		ss.waitUntilFeedOver();
		ss.commit();
	}
}
