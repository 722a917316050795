/*
 * Writes one sample Article to a data file. It reads SearchSystem.conf into Properties for a
 * SpecialIdxParser and loads the field layout from a fixed searchlib.config path. It then sets RQ
 * to the current time and TX and TI to text, prints the Article, and writes its serialized bytes
 * to d1.dat behind a length prefix.
 */
package develop;

import com.veldania.common.ByteBuffer;
import com.veldania.common.SysConf;
import com.veldania.common.VConvert;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.SpecialIdxParser;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

public class CreateDataFile {
    public static void main(String[] argv) throws Exception {
        Properties props = new SysConf("SearchSystem.conf").read();
        String tx = "　　商报讯（记者 刘晓明 通讯员 陈丽华）4个在派出所实习过的警校毕业生，穿着警服满街收缴赌博机。他们砸碎机器取钱，零件当废铁卖掉。几个稍显稚嫩的“警察”是被一名叫孙林（化名）的店老板举报的。7月20日15时许，孙林正在自家经营的郑州市金水区杨槐村中街的杨槐公话超市看店，3个身穿警服的年轻人闯进店，一人问谁是老板，孙林刚回答完“我是”，就被一名“警察”推至墙边。另外两名“警察”开始搬店内的两台游戏机。孙林问原因，一名“警察”晃了一下证件说，他们是派出所的，店里的电子游戏机是赌博机，必须没收。孙林觉得这些“警察”声音有些胆怯，且眼神不对，便怀疑他们身份的真实性，于第二天报警。经郑州市公安局马头岗机场派出所调查，犯罪嫌疑人周斌、吴海涛被抓，两人供述出伙同作案的还有钱立新、冯小东。钱立新交代，他们4人分别毕业于郑州市的两所警校，前段时间都在派出所实习，曾跟随民警去都市村庄查处电子游戏机，查获后进行销毁。4人实习结束后，商量着冒充警察查游戏机卖掉挣钱。7月6日，4人租了辆面包车在花园路一便利店，拉走两台赌博机，砸开机器后拿出100多元的硬币，并把两台游戏机以600元的价格卖给废品收购商。随后，他们用同样的手法作案两起。昨日，犯罪嫌疑人钱立新、冯小东被批准逮捕，另外两人另案处理。";
        FieldInfos f = FieldInfosUtil.loadFromFile("C:\\ISearch\\db_o\\searchlib.config");
        // The Article is built from the loaded field layout rather than from a SearchSystem, with
        // gb2312 given as its charset name for the Chinese text in TX.
        Article a = new Article(f, "gb2312", new SpecialIdxParser(props));
        // getTime gives milliseconds since the epoch, so RQ receives a long rather than a Date.
        a.setValue("RQ", new Date().getTime());
        a.setValue("TX", tx);
        a.setValue("TI", "ti");
        
        System.out.println(a.toString());
        FileOutputStream out = new FileOutputStream(new File("C:\\ISearch\\d1.dat"));
        ByteBuffer bb = a.toByteBuffer();
        // length prefix followed by the serialized article
        out.write(VConvert.int2Bytes(bb.getUsed()));
        // Exactly getUsed() bytes follow the prefix, matching the length it records.
        out.write(bb.array(), 0, bb.getUsed());
        out.close();
    }
}
