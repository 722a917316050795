/*
 * Computes a simhash of a fixed news passage using the shared SearchSystem and prints the
 * resulting bytes as hex. Initialization happens in the constructor, so the getInstance call in
 * execute relies on construction having run first. main starts its timer afterwards, so the
 * printed cost measures only execute.
 */
package demo;

import com.veldania.common.VConvert;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.util.TxUtil;

public class FingerPrintSimhashDemo {
	public FingerPrintSimhashDemo() throws Exception {
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
	}

	public void execute() throws Exception {
		String txt = "53所高校有高水平艺术团招生资格 2018-01-03 53所高校有高水平艺术团招生资格 \u00a0 青禾 ／ 转帖 　　北京考试报讯（记者 李 华） 记者从北京教育考试院获悉，2018年，经教育部批准可在全国招收高水平艺术团的高校有53所。艺术团具体招收艺术项目及是否招收北京生源考生，由招生高校自主确定。 \u00a0 　　具备高水平艺术团招生资格高校中，在京高校有10余所，包括北京大学、清华大学、中国人民大学、北京师范大学等；京外院校有30多所，包括南开大学、浙江大学、上海交通大学、天津大学等。 \u00a0 　　目前，部分高校已发布高水平艺术团招生简章。通过高水平艺术团统测的北京考生要及时关注院校招生网站，根据试点高校确定的报名条件，提交材料并申请参加学校组织的艺术团相关项目专业测试。 \u00a0 　　相关高校招办负责人提醒，不管考生参加几所学校的测试或与几所学校签约，填报志愿时只能选报一所高校。选择学校贵在“精”而不在“多”，并不是考得越多，录取几率就越大。不同学校对于不同特长、项目的需求程度不一样。考生报考时要权衡报考学校情况和自身水平，科学选择。 \u00a0 　　部分高校试点建设的高水平艺术团立足推进高校美育工作开展，活跃校园文化生活，承担一定演出任务，引领、辐射和带动全国高校相关艺术团的发展和提高。艺术团主要招收首席表演者或对幼功要求高的相关专业项目成员，不能招收与艺术团无关的艺术特长生。已开设艺术类专业的试点高校不再单独招收相应专业项目的艺术特长生。比如，高校如果已安排小提琴方向的艺术类专业招生，则艺术团不得再招收小提琴项目。美术、书法、播音主持不宜纳入艺术团招生范围。 \u00a0 　　试点高校确定并公示合格考生名单及享受高考文化课成绩优惠的相应录取要求，按照本校公布的办法，择优录取专业测试合格、高考文化成绩达到相应录取要求的考生。招生规模不得超过试点高校上一年度本科招生计划的1%。 \u00a0 　　试点高校艺术团录取时，考生高考文化课成绩一般不低于本校在生源省份本科第一批次最终模拟投档线下20分。对于少数艺术团测试成绩特别突出的考生，高校可适度降低文化课成绩录取要求，但不得低于生源省份本科第一批次录取控制分数线。高校录取此类考生人数不得超过学校当年艺术团招生计划的15%，按不超过拟录取考生数的2倍确定公示合格考生名单。 信息来源：2018-01-03\u00a0《北京考试报》 http://bjksb.bjeea.cn/html/ksb/gaozhaozhuanban/2018/0103/69284.html \u00a0";
		SearchSystem ss = SearchSystem.getInstance();
		// 只取可见字符计算simhash
		byte[] hash = ss.fingerPrintSimhash(TxUtil.visibleChars(txt));
		// fingerPrintSimhash returns raw bytes rather than a String like fingerPrint, so
		// VConvert.byteArrayToHex is needed to print it readably.
		System.out.println(VConvert.byteArrayToHex(hash));
	}

	public static void main(String[] args) throws Exception {
		FingerPrintSimhashDemo demo = new FingerPrintSimhashDemo();
		long t0 = System.currentTimeMillis();
		demo.execute();
		System.out.println("time cost :" + (System.currentTimeMillis() - t0));
	}
}
