/*
 * Initializes the search system in the constructor, asks it to summarize a fixed text, and prints
 * the summary followed by the time the call took.
 */
package demo;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;

public class SummaryDemo {

	public SummaryDemo() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
	}

	public void execute() throws Exception {
		String txt = "移民问题近期在美国舆论场不断发酵，特朗普政府对美墨边境非法移民实行“零容忍”政策，任何非法入境美国的成人都将被捕，并面临刑事起诉；随这些成人一起入境的儿童，虽可被免于起诉，但却被强制与他们被捕的父母分开，并被送入收容所。特朗普指示美国国土安全局执行“家庭分离”政策，从今年4月中旬到5月底的六周以来，在美墨边境地区被迫与父母等成年人分开的儿童多达约2000名。此举让特朗普遭到多方批评与抗议，甚至是妻子和女儿伊万卡的反对。特朗普最终在20日签署了一项行政命令，撤回了这项“骨肉分离”的政策，才让这场风暴得以暂时平息。（海外网 李华）";
		SearchSystem ss = SearchSystem.getInstance();
		// Arguments 10 and true are passed straight to SearchSystem.summary, which decides what
		// they control.
		String summ = ss.summary(txt, 10, true);
		System.out.println(summ);
	}

	public static void main(String[] args) throws Exception {
		SummaryDemo demo = new SummaryDemo();
		// The timing covers only execute, because SearchSystem.init has already run in the
		// constructor.
		long t0 = System.currentTimeMillis();
		demo.execute();
		System.out.println("time cost :" + (System.currentTimeMillis() - t0));
	}
}
