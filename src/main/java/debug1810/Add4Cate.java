/*
 * Builds test articles like the parent generator, but also writes a random category string into
 * every field whose type code is 5 or 17. buildArticle relies on the parent to build the base
 * article and to supply the search system through ss. main runs a single batch of 400000 articles.
 */
package debug1810;

import com.veldania.search.core.article.Article;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;

import demo.AddArticleDemo;

public class Add4Cate extends AddArticleDemo {

	public Add4Cate() throws Exception {
	}
	
	/**
	 * Pools for each level of a category path: c0 for level 1, c1 for level 2, c2 for level 3.
	 */
	protected final static String[] c0 = new String[]{"com","cn","cc","org","gov","com.cn","mbl"};
	protected final static String[] c1 = new String[]{"新浪","网易","搜虎","QQ","MSN","google","baidu","123","cnn","yahoo","huaxia"};
	protected final static String[] c2 = new String[]{"体育","国内","国际","财经","房产","军事","科技","汽车","视频","娱乐","游戏"};
	
	@Override
	public Article buildArticle(int num) {
		Article a = super.buildArticle(num);
		
		// One category string is shared by all matching fields of this article.
		String c = buildCate();
		System.out.println(num + ":" + c);
		
		FieldInfos fis = ss.getInfos();
		for (int i = 0; i < fis.size(); i ++) {
			FieldInfo fi = fis.get(i);
			// category field types
			switch (fi.getType()) {
			case 5:
			case 17:
				a.setValue(fi.getName(), c);
				break;
			}
		}
		
		return a;
	}
	
	private String buildCate() {
		//num: 1 ,2, 3, 4
		int num = 1;
		// The number of paths depends on r: r ≤ 0.5 gives 1 path, (0.5, 0.8] gives 2, (0.8, 0.95]
		// gives 3, and above 0.95 gives 4.
		double r = Math.random();
		if (r > 0.5) {
			num = 2;
			if (r > 0.8) num = 3;
			if (r > 0.95) num = 4;
		}
		
		StringBuffer strb = new StringBuffer();
		for (int i = 0; i < num; i ++) {
			if (i > 0) strb.append(",");
			//depth: 1, 2, 3
			int depth = 1;
			// A fresh r sets each path's depth: r ≤ 0.6 gives 1, (0.6, 0.9] gives 2, and above 0.9
			// gives 3. A result might be "cn:QQ,org", with paths split by commas and levels by
			// colons.
			r = Math.random();
			if (r > 0.6) depth = 2;
			if (r > 0.9) depth = 3;
			
			for (int j = 0; j < depth; j ++) {
				if (j > 0) strb.append(":");
				
				switch(j) {
				case 0:
					// Math.random() is below 1, so (int)(length * random) always falls in
					// 0..length-1.
					strb.append(c0[(int)(c0.length * Math.random())]);
					break;
				case 1:
					strb.append(c1[(int)(c1.length * Math.random())]);
					break;
				case 2:
					strb.append(c2[(int)(c2.length * Math.random())]);
					break;
				}
			}
		}
		
		return strb.toString();
	}
	
	public static void main(String[] argv) throws Exception {
		Add4Cate demo = new Add4Cate();
		
		for (int i = 0; i < 1; i++) {
			demo.run(400000);
			System.out.println("finish " + i);
			Thread.sleep(2000);
		}
	}
	
}
