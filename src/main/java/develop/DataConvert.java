/*
 * Rewrites a file of length-prefixed article records from one field layout and charset into
 * another. change reads each record's 4-byte length and then that many bytes. It fills an Article
 * built from the source field definitions, copies selected fields into a new Article built from
 * the target definitions, and writes that out with a fresh length prefix. main runs one conversion
 * with fixed configuration and data paths.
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class DataConvert {
    String source_conf;
    String target_conf;

    String source_charset;
    String target_charset;

    /**
     * Arguments come in the order source config, source charset, target config, target charset,
     * which differs from the order the fields are declared in.
     */
    public DataConvert(String sc, String ss, String tc, String ts) {
        this.source_conf = sc;
        this.source_charset = ss;

        this.target_conf = tc;
        this.target_charset = ts;
    }

    public void change(String sfn, String tfn) throws Exception {
        // Loaded once and shared by every SpecialIdxParser created inside the loop.
        Properties pros = new SysConf("SearchSystem.conf").read();

        FileOutputStream out = new FileOutputStream(new File(tfn));
        FileInputStream in = new FileInputStream(new File(sfn));

        FieldInfos sfinfo = FieldInfosUtil.loadFromFile(source_conf);
        FieldInfos tfinfo = FieldInfosUtil.loadFromFile(target_conf);

        byte[] lenbb = new byte[4];
        int len;
        int number = 0;
        while (true) {
            // A result of -1 at a record boundary is the normal end of input; any other count
            // below 4 is reported as a format error.
            len = in.read(lenbb, 0, 4);
            if (len == -1) {
                break;
            }
            if (4 != len) {
                throw new Exception("file format error");
            }
            // The prefix gives the byte count of the record that follows, decoded by
            // VConvert.bytes2Int.
            int alen = VConvert.bytes2Int(lenbb);
            byte[] buff = new byte[alen];
            int rlen = in.read(buff, 0, alen);
            if (rlen != alen) {
                throw new Exception("file format error");
            }
            // The source bytes must be parsed with the source field definitions and charset, or
            // the field values would come out wrong.
            Article a = new Article(sfinfo, source_charset, new SpecialIdxParser(pros));
            a.fillIn(buff, 0, rlen);

            Article b = new Article(tfinfo, target_charset, new SpecialIdxParser(pros));
            copyArticle(a, b);

            // getUsed is the count of valid bytes in the buffer, so only that many are written,
            // and the same count becomes the prefix; this keeps the output readable by the same
            // loop.
            ByteBuffer bb = b.toByteBuffer();

            out.write(VConvert.int2Bytes(bb.getUsed()));
            out.write(bb.array(), 0, bb.getUsed());

            number++;
            System.out.println("article number:" + number);
        }
        in.close();
        out.close();
    }

    /**
     * Only TX and TI carry over; any other target field stays unset.
     */
    private void copyArticle(Article a, Article b) {
        b.setValue("TX", a.getString("TX"));
        b.setValue("TI", a.getString("TI"));
    }

    public static void main(String[] argv) throws Exception {
        DataConvert dc = new DataConvert("C:\\ISearch\\db1\\searchlib.config", "utf-8",
                "C:\\ISearch2\\db\\searchlib.config", "utf-8");
        dc.change("C:\\ISearch\\bin\\idx_17008L_0.dat", "C:\\ISearch2\\bin\\idx_17008L_0.dat");
    }

}
