/*
 * Computes a text fingerprint for one fixed passage through the shared SearchSystem and prints it.
 * The constructor must run SearchSystem.init before execute calls getInstance. main starts its
 * timer only after construction, so the printed cost covers the fingerprint call and printing but
 * not initialization.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;

public class FingerPrintDemo {
	public FingerPrintDemo() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
	}

	public void execute() throws Exception {
		String txt = "潮州开元寺大门周边长期以来经常聚集一批职业乞讨人员，他们以纠缠不休、拦路堵门、围要强讨的方式向香客、游客索要钱物。这种行为影响了寺院的清静、损坏潮州国家旅游城市的形象，扰乱了社会治安秩序，也对前来开元寺进香、游览的群众造成了困扰。"
				+ "    针对以上情况，潮州市民族宗教局采取三项措施予以整顿。一是主动联系市公安、城管、民政等部门，建立长效整顿机制，加强日常巡查，协同开展整治行动；二是征得民政救助站同意，在开元寺门前树立公示牌公布城市流浪乞讨人员救助原则，并提供公安、城管、民政部门的救助电话，引导其到救助站接受政府救助；三是对开元寺值班人员进行培训，提高值班人员的素质，加强引导香客、游客配合整顿行动，文明劝退个别拒受救助的职业乞讨人员，避免发生冲突引发矛盾。经过潮州市民族宗教局等的多方努力，整治行动取得明显成效，开元寺周边乞讨现象基本杜绝，环境秩序大为改善。";
		SearchSystem ss = SearchSystem.getInstance();
		// fingerPrint returns a String, so it can be printed as is, without the hex conversion the
		// simhash variant needs.
		String fp = ss.fingerPrint(txt);
		System.out.println(fp);
	}

	public static void main(String[] args) throws Exception {
		FingerPrintDemo demo = new FingerPrintDemo();
		long t0 = System.currentTimeMillis();
		demo.execute();
		System.out.println("time cost :" + (System.currentTimeMillis() - t0));
	}
}
