/*
 * Builds thirteen test articles from random text and derived numeric fields, adds them to the
 * search system and commits. The constructor initializes the system first, because buildArticle
 * and run both use the instance.
 */
package test;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;

import java.util.Date;

public class AddArticle {
	private SearchSystem ss = null;
	/**
	 * Captured once, so every article's RQ date is offset from the same base time.
	 */
	private long t = new Date().getTime();
	
	public AddArticle() throws Exception{
		init();
	}
	private void init() throws Exception{
		Configuration cfg = new Configuration();
		SearchSystem.init(cfg);
		ss = SearchSystem.getInstance();
	}
	
	/**
	 * Fixed text pool that getText samples from.
	 */
	static final String hz = "东方网5月21日消息：记者近日从中共上海市纪律检查委员会、上海市监察委员会获悉：在调查上海市社保资金案过程中，有关部门对上海市长宁区原区委副书记、区长陈超贤等3名党员干部涉嫌严重违纪问题进行了调查。" +
			"根据《中国共产党纪律处分条例》、《中华人民共和国公务员法》等有关规定，经上海市委、市政府和有关部门批准，市纪委、市监察委决定，对陈超贤等3人分别给予开除党籍、开除公职处分。上述3名涉案党员干部的行为涉嫌犯罪，已移送司法机关依法处理。" +
			"很多人担心的是阿德尔曼的到来会不会影响姚明的地位？阿德尔曼明确的表示不会。同样也有很多人担心，阿德尔曼的进攻战术会不会跟太阳那样速度极快，让姚明跟不上。同样也不会。虽然火箭换了新帅，但是他的战术体系不会对姚明有不好的影响。" +
			"阿德尔曼的确擅长进攻，但是他的普林斯顿战术体系不像太阳的小球战术那样速度快，出手快。普林斯顿战术思想强调的是传球，队员的无球跑动和中锋的策应和传球。无论是在开拓者还是在国王，阿德尔曼手下的中锋都扮演着战术核心的位置。其实阿帅的到来更加确定了姚明的战术核心地位。这些年来，范甘迪让姚明的进攻能力大大的强化，这是我们需要的，可我要期待的还不止这些。姚明在罚球线上有87％的命中率，我想他可以在这个位置上从容的投篮。他不仅仅只是出色的投手，我想他还会传球。在我的战术体系中，姚明绝对不止是一个得分手，而是进攻的组织者。”阿德尔曼如此的描述。让我们想起了国王时期的迪瓦茨，以及后来的布拉德· 米勒。这些中锋都不仅仅是只会篮下单打的中锋，他们还会投篮，还会为队友创造机会。范甘迪已经让姚明成为了一个出色的篮下霸主，而阿德尔曼的到来则会让姚明更加自如的发挥自己的长处——中远距离丰富的进攻手段。人们担心的是在新的战术体系中姚明的体能和速度能不能跟得上。其实在阿帅的战术中这并不是主要的。“迪瓦茨并不是一个速度很快的中锋，波特兰时期的达克沃什也是如此。姚明的关键问题不是他有多快，而是在场上的意图。只要你的反应够快就足够了。我想这对于姚明来说并不是什么问题。”阿德尔曼说。";
	
	static final String[] cls = new String[]{"新浪","网易","搜虎","QQ","MSN","google","baidu","123","cnn","yahoo","huaxia"};
	
	/**
	 * Returns len characters drawn independently at random from the first 420 of hz, so hz must
	 * stay at least 420 characters long; len of zero gives an empty string.
	 */
	public String getText(int len){
		StringBuffer strb = new StringBuffer(len + 10);
		for (int i=0;i<len;i++){
			int r = (int)(Math.random()*420);
			strb.append(hz.charAt(r));
		}
		return strb.toString();
	}
	
	public Article buildArticle(int num){
		Article article = new Article(ss);
		// The cast truncates, so titles are 20 to 29 characters, AU 20 to 119 and TX 20 to 1019.
		article.setValue("TI", getText((int)(10*Math.random() + 20)));
		article.setValue("AU", getText((int)(100*Math.random() + 20)));
		article.setValue("IN", num);
		// Dates step back one minute per number; num 3 gives t minus 180000 milliseconds.
		article.setValue("RQ", t-60000*num);
		System.out.println("rq="+(t-60000*num));
		article.setValue("CT", cls[(int)(cls.length*Math.random())]);
		article.setValue("TX", getText((int)(1000*Math.random() + 20)));
		byte[] bb = new byte[16];
		// Fills all 16 bytes with the low byte of num, so num 5 gives sixteen 0x05 bytes.
		for (int i = 0; i < 16; i++){
			bb[i] = (byte)(num & 0xff);
		}
		article.setValue("BT", bb);
		article.setValue("BN", String.valueOf(num));
		article.setValue("CB", String.valueOf(num));
		article.setValue("BY", num);
		article.setValue("SH", num);
		// Remainder buckets; num 12 gives BI 0, BJ 0, BK 12.
		article.setValue("BI", num % 2);
		article.setValue("BJ", num % 4);
		article.setValue("BK", num % 16);
		return article;
	}
	
	public void run() throws Exception{
		// Adds articles numbered 0 through 12, then commits, waits five seconds and commits again.
		for (int j=0;j<13;j++){
			System.out.println("j = "+j);
			Article a = buildArticle(j);
			System.out.println(a);
			ss.addArticle(a);
		}
		ss.commit();
		Thread.sleep(5000);
		ss.commit();
	}
	
	public static void main(String[] argv) throws Exception{
		AddArticle demo = new AddArticle();
		demo.run();
	}
}
