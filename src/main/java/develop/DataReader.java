/*
 * Reads articles one at a time from a file of 4-byte length-prefixed records. The constructor
 * loads the system properties. open must run before next, because it opens the stream and loads
 * the field definitions. next returns null before open, at end of file (after closing the stream),
 * and after close.
 */
package develop;

import com.veldania.common.SysConf;
import com.veldania.common.VConvert;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.SpecialIdxParser;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class DataReader {

    String libconfigfn;
    String charset;
    Properties props;
    FileInputStream in;

    FieldInfos sfinfo;

    public DataReader(String libconfigfn, String charset) throws Exception {
        this.libconfigfn = libconfigfn;
        this.charset = charset;

        this.props = new SysConf("SearchSystem.conf").read();
    }

    public void open(String datafn) throws Exception {
        this.in = new FileInputStream(new File(datafn));
        this.sfinfo = FieldInfosUtil.loadFromFile(libconfigfn);
    }

    /**
     * Reused across calls, since every successful read overwrites all four bytes before they are
     * decoded.
     */
    byte[] lenbb = new byte[4];

    public Article next() throws Exception {
        if (this.in == null)
            return null;

        int len;
        len = in.read(lenbb, 0, 4);
        // At end of file the stream is closed and cleared, so later calls return null without
        // touching the stream.
        if (len == -1) {
            in.close();
            this.in = null;
            return null;
        }
        if (4 != len) {
            throw new Exception("file format error");
        }
        int alen = VConvert.bytes2Int(lenbb);
        byte[] buff = new byte[alen];
        // A count other than the prefixed length is treated as a truncated record.
        int rlen = in.read(buff, 0, alen);
        if (rlen != alen) {
            throw new Exception("file format error");
        }
        Article a = new Article(sfinfo, charset, new SpecialIdxParser(props));
        a.fillIn(buff, 0, rlen);
        return a;
    }

    /**
     * Calling close again, or after next has reached end of file, does nothing because in is
     * already null.
     */
    public void close() throws Exception {
        if (in != null)
            in.close();
        in = null;
    }

    public static void main(String[] argv) throws Exception {

        DataReader dr = new DataReader("E:\\isearch5-welrora\\db\\searchlib.config", "GBK");
        dr.open("E:\\ISearch_welrora\\bin2\\idx_1R0151_1.dat");
        Article a;
        a = dr.next();
        System.out.println(a);
        dr.close();

    }
}
