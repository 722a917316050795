/*
 * Runs one text search over and over and prints each result set with its elapsed time. The
 * constructor initializes the search system from a fresh Configuration, which must happen before
 * any call to SearchSystem.getInstance. Each query call then opens a query connection, builds a
 * Term from the key, sends it over that connection, prints the Hits and closes the connection.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.net.control.QueryConn;
import com.veldania.search.core.query.Hits;
import com.veldania.search.core.query.Term;

public class SimpleQueryDemo {

	public SimpleQueryDemo() throws Exception {
		init();
	}

	public void init() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
	}

	/**
	 * Builds a date-sorted Term with a guessed count. The key must match in TX, RQ must exceed a
	 * fixed value, and ME must be 1 or 2. It also applies a single TC category and a list of SI
	 * categories, and asks for 20 hits starting at offset 0.
	 */
	public Term createCriteria(SearchSystem ss, String k) throws Exception {
		long id = 13511009335509179L;
		Term term = new Term(ss, Term.Sorter.date, Term.Counter.guess);
		term.andText("TX", k);
		term.greatThan("RQ", 1380024000000L);
		term.in("ME", new int[] { 1, 2 });
		term.andCategory("TC", "1:dg");
		term.andCategory("SI", new String[] { "5251", "12", "3920", "446",
				"3333", "461", "4151", "3708", "1412", "794", "1410", "3459",
				"170", "170", "4043", "804", "3970", "2796", "1043", "1302",
				"868", "869", "870", "875", "881", "130", "132", "133", "3772",
				"851", "3626", "1009", "1014", "3435" });
		term.setStart(0);
		term.setAskNum(20); // 取多少条数据
		return term;
	}

	/**
	 * Opens a new connection for every call and closes it only after the Hits are printed.
	 */
	public void query(String key) throws Exception {
		SearchSystem ss = SearchSystem.getInstance();
		QueryConn qc = ss.createQueryConn();
		Hits hits = ss.query(qc, createCriteria(ss, key));
		System.out.println(hits);
		qc.close();
	}

	public static void main(String[] args) throws Exception {
		SimpleQueryDemo demo = new SimpleQueryDemo();
		// The key is passed as-is to createCriteria and then to andText on TX.
		String key = "(莞城|莞城街道|莞城+(兴塘|创业|罗沙|西隅|细村|博厦|东正|市桥|北隅|细村|下墩|岗贝|篁村))-(代*发票|免*代理|智通家庭服务中心|盛大开业|豪礼等你拿|买厨房赢金条|莞城厂房出租|找*学生妹|找*小姐|找*小妹|找*美女|哪里有*学生妹|哪里有*小姐|哪里有*美女|上门*服务|非诚勿扰|找*红灯|把妹|哪里有*服务|本报在线|城事*读本|家电门诊|南都下午茶|精装*洋房|优美*楼盘|养生别墅|今日截语|中奖名单|金九银十|今日金句|1800000000)";
		// This loop has no exit, so each pass times one full query, including opening and closing
		// the connection.
		while (true) {
			long t0 = System.currentTimeMillis();
			demo.query(key);
			System.out.println("10 times cost :" + (System.currentTimeMillis() - t0));
		}
	}
}
