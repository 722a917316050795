/*
 * Tokenizes a fixed sentence with the search system and prints each resulting XWord on its own
 * line, followed by the elapsed time. The constructor runs SearchSystem.init, so execute can rely
 * on getInstance.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.XWord;

import java.util.List;

public class TokenDemo {


	public TokenDemo() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
	}

	public void execute() throws Exception {
		String txt = "江西信丰县公开招聘242名教师公告";
		SearchSystem ss = SearchSystem.getInstance();
		List<XWord> ws = ss.tokenText(txt);
		for(int i=0;i < ws.size();i++){
			System.out.println(ws.get(i));
		}
	}

	public static void main(String[] args) throws Exception {
		TokenDemo demo = new TokenDemo();
		// The timing excludes initialization, which has already happened in the constructor.
		long t0 = System.currentTimeMillis();
		demo.execute();
		System.out.println("time cost :" + (System.currentTimeMillis() - t0));
	}
}
