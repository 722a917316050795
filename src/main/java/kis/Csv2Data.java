/*
 * Converts a CSV export into the same 4-byte length-prefixed article file that DataReader and
 * DataConvert read. Every row after the header is split with StringUtil.split and mapped into an
 * Article built from the library field definitions with utf-8. Each Article is printed, serialized
 * and written behind its used-byte length.
 */
package kis;

import com.veldania.common.ByteBuffer;
import com.veldania.common.SysConf;
import com.veldania.common.VConvert;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.SpecialIdxParser;
import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Properties;

public class Csv2Data {
    String libconf;

    public Csv2Data(String cf) {
        libconf = cf;
    }

    public void convert(String csvfn, String ofn) throws Exception {
        Properties props = new SysConf("SearchSystem.conf").read();
        FieldInfos sfinfo = FieldInfosUtil.loadFromFile(libconf);
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");

        BufferedReader in = new BufferedReader(new FileReader(new File(csvfn)));
        FileOutputStream out = new FileOutputStream(new File(ofn));

        String line;
        // the first line is the header row
        line = in.readLine();
        // The first read above discards the header, so this is the first data row.
        line = in.readLine();
        while (line != null) {
            String[] ls = StringUtil.split(line, ',');
            Article a = new Article(sfinfo, "utf-8", new SpecialIdxParser(props));

            // Mapping: CL is always "news", TX is column 5, TI is column 3, RQ is column 4 parsed
            // to epoch milliseconds and SB is column 2; a row with fewer than six fields throws
            // ArrayIndexOutOfBoundsException.
            a.setValue("CL", "news");
            a.setValue("TX", ls[5]);
            a.setValue("TI", ls[3]);
            a.setValue("RQ", sdf.parse(ls[4]).getTime());
            a.setValue("SB", ls[2]);
            // PR is set only when a seventh column exists.
            if (ls.length > 6)
                a.setValue("PR", ls[6]);

            System.out.println(a);

            ByteBuffer bb = a.toByteBuffer();
            // The prefix is the used byte count, matching the length the readers expect before
            // each record.
            out.write(VConvert.int2Bytes(bb.getUsed()));
            out.write(bb.array(), 0, bb.getUsed());

            line = in.readLine();
        }
        in.close();
        out.close();
    }

    public static void main(String[] args) throws Exception {

        Csv2Data cd = new Csv2Data("C:\\ISearch\\db\\searchlib.config");
        String path = "E:\\1\\cars\\";
        cd.convert(path + "mtextcontent.csv", path + "news_car.dat");

    }

}
