/*
 * Generates random test articles for a search system: each field the schema describes gets a fake
 * value chosen by the field's type code and built from a per-call number. Random text is cut from
 * one fixed passage, either one character at a time or in 20-character slices. The builder keeps
 * the search system it was given and the moment it was constructed; time fields are dated backward
 * from that moment.
 */
package develop;

import com.veldania.search.core.SearchBasic;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;

import java.util.Date;

public class ArticleBuilder {
    
    protected SearchBasic ss = null;
    
    /**
     * Captured once per builder, so time values in every article it builds count back from the
     * same instant.
     */
    private long startTime = new Date().getTime();
    
    static final String text = "东方网5月21日消息：记者近日从中共上海市纪律检查委员会、上海市监察委员会获悉：在调查上海市社保资金案过程中，有关部门对上海市长宁区原区委副书记、区长陈超贤等3名党员干部涉嫌严重违纪问题进行了调查。根据《中国共产党纪律处分条例》、《中华人民共和国公务员法》等有关规定，经上海市委、市政府和有关部门批准，市纪委、市监察委决定，对陈超贤等3人分别给予开除党籍、开除公职处分。上述3名涉案党员干部的行为涉嫌犯罪，已移送司法机关依法处理。很多人担心的是阿德尔曼的到来会不会影响姚明的地位？阿德尔曼明确的表示不会。同样也有很多人担心，阿德尔曼的进攻战术会不会跟太阳那样速度极快，让姚明跟不上。同样也不会。虽然火箭换了新帅，但是他的战术体系不会对姚明有不好的影响。阿德尔曼的确擅长进攻，但是他的普林斯顿战术体系不像太阳的小球战术那样速度快，出手快。普林斯顿战术思想强调的是传球，队员的无球跑动和中锋的策应和传球。无论是在开拓者还是在国王，阿德尔曼手下的中锋都扮演着战术核心的位置。其实阿帅的到来更加确定了姚明的战术核心地位。这些年来，范甘迪让姚明的进攻能力大大的强化，这是我们需要的，可我要期待的还不止这些。姚明在罚球线上有87％的命中率，我想他可以在这个位置上从容的投篮。他不仅仅只是出色的投手，我想他还会传球。在我的战术体系中，姚明绝对不止是一个得分手，而是进攻的组织者。”阿德尔曼如此的描述。让我们想起了国王时期的迪瓦茨，以及后来的布拉德· 米勒。这些中锋都不仅仅是只会篮下单打的中锋，他们还会投篮，还会为队友创造机会。范甘迪已经让姚明成为了一个出色的篮下霸主，而阿德尔曼的到来则会让姚明更加自如的发挥自己的长处——中远距离丰富的进攻手段。人们担心的是在新的战术体系中姚明的体能和速度能不能跟得上。其实在阿帅的战术中这并不是主要的。“迪瓦茨并不是一个速度很快的中锋，波特兰时期的达克沃什也是如此。姚明的关键问题不是他有多快，而是在场上的意图。只要你的反应够快就足够了。我想这对于姚明来说并不是什么问题。”阿德尔曼说。";
    
   
    public ArticleBuilder(SearchBasic ss) throws Exception {
        this.ss = ss;
    }
    
    /**
     * Draws each character independently at an index from 0 to 419, so the passage must hold at
     * least 420 characters.
     */
    public static String getText(int len) {
        StringBuffer sb = new StringBuffer(len);
        for (int i=0; i< len ; i++){
            int index = (int)(Math.random() * 420);
            sb.append(text.charAt(index));
        }
        return sb.toString();
    }
    
    /**
     * Appends len/20 + 1 slices of 20 characters, so len 45 yields 3 slices, 60 characters; a
     * slice may start as late as 399, which also needs at least 420 characters.
     */
    public static String getArticle(int len) {
        StringBuffer sb = new StringBuffer(len);
        for (int i=0 ; i< len/20 + 1; i++) {
            int index = (int)(Math.random() * 400);
            sb.append(text.substring(index, index + 20));
        }
        return sb.toString();
    }
    
    protected final static String[] sources = {"新浪","网易","搜虎","QQ","FF","google","baidu","123","cnn","yahoo","huaxia"};
    /**
     * Walks every field in the schema's order, skipping about one in five at random so it stays
     * unset, and derives the others from num.
     */
    public Article build(int num) {
        Article article = new Article(ss);
        FieldInfos fieldInfos = ss.getInfos();
        
        for (int i=0;i <fieldInfos.size(); i++) {
            if (Math.random() < 0.2 ) continue; //0.2 is null
            FieldInfo fieldInfo = fieldInfos.get(i);
            // field type codes
            switch(fieldInfo.getType()) {
            case 11:
                // Masking keeps only the low byte, so num 300 stores 44; the 0xFFFF, 0xFFFFFF,
                // 0x01, 0x03 and 0x0F cases below keep 16, 24, 1, 2 and 4 low bits the same way.
                article.setValue(fieldInfo.getName(), num & 0xFF);
                break;
            case 12:
                article.setValue(fieldInfo.getName(), num & 0xFFFF);
                break;
            case 18:
                article.setValue(fieldInfo.getName(), num & 0xFFFFFF);
                break;
            case 6:
                // A field flagged as native ID gets no value here.
                if (!fieldInfo.isNativeID()) {
                    article.setValue(fieldInfo.getName(), num);
                }
                break;
            case 3:
                if (fieldInfo.isTime()) {
                    // Picks a date up to 1000 × num milliseconds before startTime, so num 5 gives
                    // up to 5 seconds back.
                    article.setValue(fieldInfo.getName(), new Date(startTime 
                            - (int)((Math.random() * 1000 * (num)))));
                } else {
                    article.setValue(fieldInfo.getName(), num);
                }
                break;
            case 4:
                if (fieldInfo.isTime()) {
                    // Unlike type 3, this goes back at most num milliseconds.
                    article.setValue(fieldInfo.getName(), new Date(startTime 
                            - (int)(Math.random() * num)));
                } else {
                    article.setValue(fieldInfo.getName(), num);
                }
                break;
            case 1:
                // The number comes first, then 20 to 29 random characters, e.g. "7 | " followed by
                // the text.
                article.setValue(fieldInfo.getName(), String.valueOf(num) + " | " + getText((int)(Math.random() * 10 + 20)));
                break;
            case 2:
                article.setValue(fieldInfo.getName(), getText(5));
                break;
            case 7:
                // Asks for 20 to 1019 characters, which getArticle rounds up to whole 20-character
                // slices.
                article.setValue(fieldInfo.getName(), getArticle((int)(Math.random() * 1000 + 20)));
                break;
            case 13:
                article.setValue(fieldInfo.getName(), num & 0x01);
                break;
            case 14:
                article.setValue(fieldInfo.getName(), num & 0x03);
                break;
            case 15:
                article.setValue(fieldInfo.getName(), num & 0x0F);
                break;
            case 16:
                String keywords = "";
                for(int j=0;j<15;j++) 
                    keywords += (j>0 ? "\t":"") + getText(3);
                // The value holds 15 three-character keywords and four sources, 19 tab-separated
                // tokens.
                article.setValue(fieldInfo.getName(),keywords
                        + "\t" + sources[(int)(Math.random() * sources.length)]
                        + "\t" + sources[(int)(Math.random() * sources.length)] 
                        + "\t" + sources[(int)(Math.random() * sources.length)] 
                        + "\t" + sources[(int)(Math.random() * sources.length)]);
                break;
            case 8:
                byte[] md5 = new byte[16];
                for (int j=0;j<16;j++) {
                    // Every one of the 16 bytes holds the low byte of num.
                    md5[j] = (byte) num;
                }
                article.setValue(fieldInfo.getName(), md5);
                break;
            case 5:
            case 17:
                // Both type codes take a single randomly picked entry from sources.
                article.setValue(fieldInfo.getName(), sources[(int)(Math.random() * sources.length)]);
                break;
            case 9:
                article.setValue(fieldInfo.getName(), "TYPE_CLOB " + fieldInfo.getName() + String.valueOf(num));
                break;
            case 10:
                // Uses the platform's default charset to turn the label into bytes.
                article.setValue(fieldInfo.getName(), ("TYPE_BINARY " + fieldInfo.getName() + String.valueOf(num)).getBytes());
                break;
            }
            
        }
        return article;
    }
    
    public static void main(String[] args) throws Exception {
        Configuration conf = new Configuration();
        SearchSystem.init(conf);
        SearchSystem ss = SearchSystem.getInstance();
        ArticleBuilder builder = new ArticleBuilder(ss); 
        // Initializes the search system from a fresh configuration before building, because the
        // builder reads the field list from that instance; the number is the clock's low byte, 0
        // to 255.
        builder.build((int)(System.currentTimeMillis() & 0xFF));
    }

}
