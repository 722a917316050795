/*
 * Builds several fixed field layouts and writes one of them as a binary searchlib.config file.
 * Each method fills a FieldInfos with FieldInfo entries whose first argument runs 0, 1, 2 and so
 * on in insertion order. It then picks one entry's index as the sort number and serializes a
 * count, every entry's bytes and that sort number into a ByteBuffer. All methods write the same
 * file in the working directory, so each run replaces the layout that was there before. Every
 * entry passes 1 as its fourth argument, false as its first flag and true as its last flag.
 */
package develop;

import com.veldania.common.ByteBuffer;
import com.veldania.search.core.db.struct.FieldInfo;
import com.veldania.search.core.db.struct.FieldInfos;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Holds only static methods; each one is self-contained and shares nothing with the others except
 * the output file name.
 */
public class CreateConfig {
    
    /**
     * Writes a 20-field layout (indices 0 to 19) sorted by the RQ entry. Each entry's first
     * argument matches its insertion position, so adding or removing a field here means
     * renumbering every later entry and rechecking the setSortno value.
     */
    public static void fsearch() throws Exception {
        FieldInfos infos = new FieldInfos();
        // Arguments are positional: index, two-letter field name, an integer code, 1, then six
        // boolean flags whose meaning FieldInfo defines. Names repeat across layouts with
        // different codes; TX takes 1 here but 7 in im4.
        infos.add(new FieldInfo(
                0, "ID", 6, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                1, "TP", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                2, "SP", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                3, "TI", 1, 1
                , false, true, false, false, false, true));
        
        // RQ and HQ are the only entries in this layout with the fifth flag set. In every layout
        // except appstore, the entry chosen by setSortno has that flag set.
        infos.add(new FieldInfo(
                4, "RQ", 4, 1
                , false, false, true, false, true, true));
        infos.add(new FieldInfo(
                5, "HQ", 4, 1
                , false, false, true, false, true, true));
        
        infos.add(new FieldInfo(
                6, "AU", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                7, "UU", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                8, "TX", 1, 1
                , false, true, false, false, false, true));
        infos.add(new FieldInfo(
                9, "HT", 1, 1
                , false, true, false, false, false, true));
        infos.add(new FieldInfo(
                10, "UR", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                11, "HO", 2, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                12, "CH", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                13, "DL", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                14, "CC", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                15, "TD", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                16, "MT", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                17, "PN", 3, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                18, "RN", 3, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                19, "VN", 3, 1
                , false, false, true, false, false, true));
        
        // 4 is the first argument of the RQ entry, so the sort number points at that field by
        // index rather than by name; inserting a field before RQ would shift it onto a different
        // field.
        infos.setSortno(4);
        
        // The buffer holds the count, then each FieldInfo record in list order, then the sort
        // number; anything reading searchlib.config must consume the parts in that same order.
        ByteBuffer buf = new ByteBuffer();
        // The count comes first so a reader knows how many records precede the trailing sort
        // number; here it is 20.
        buf.append(infos.size());
        // "ISO-8859-1" is handed to each FieldInfo as a charset name for its own encoding; the
        // records are appended back to back with no separator added here.
        for (FieldInfo info: infos.getInfos())
            buf.append(info.toByteBuffer("ISO-8859-1"));
        buf.append(infos.getSortno());
        // The relative name resolves against the JVM's working directory, and FileOutputStream
        // truncates an existing file, so an earlier layout is replaced rather than appended to.
        FileOutputStream out = new FileOutputStream(new File("searchlib.config"));
        // Only the first getUsed() bytes of the backing array are written, which leaves out any
        // unused space past the end of the data.
        out.write(buf.array(), 0, buf.getUsed());
        out.close();
        
    }
    
    /**
     * Writes a 25-field layout (indices 0 to 24) and sorts by index 13, the DN entry. Unlike the
     * sort field in the other layouts, DN does not have the fifth flag set.
     */
    public static void appstore() throws Exception {
        FieldInfos infos = new FieldInfos();
        infos.add(new FieldInfo(
                0, "ID", 6, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                1, "TI", 1, 1
                , false, true, false, false, false, true));
        infos.add(new FieldInfo(
                2, "LG", 9, 1
                , false, false, false, false, false, true));
        infos.add(new FieldInfo(
                3, "VS", 9, 1
                , false, false, false, false, false, true));
        // PD and UD (index 21) are the only entries here with the fifth flag set.
        infos.add(new FieldInfo(
                4, "PD", 3, 1
                , false, false, true, true, true, true));
        infos.add(new FieldInfo(
                5, "PS", 9, 1
                , false, false, false, false, false, true));
        infos.add(new FieldInfo(
                6, "CL", 5, 1
                , false, false, false, false, false, true));
        infos.add(new FieldInfo(
                7, "BL", 5, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                8, "TX", 1, 1
                , false, true, true, false, false, true));
        infos.add(new FieldInfo(
                9, "DL", 9, 1
                , false, false, false, false, false, true));
        infos.add(new FieldInfo(
                10, "PV", 9, 1
                , false, false, false, false, false, true));
        infos.add(new FieldInfo(
                11, "SC", 13, 1
                , false, false, true, true, false, true));
        
        infos.add(new FieldInfo(
                12, "AD", 13, 1
                , false, false, true, true, false, true));
        infos.add(new FieldInfo(
                13, "DN", 3, 1
                , false, false, true, true, false, true));
        infos.add(new FieldInfo(
                14, "ST", 11, 1
                , false, false, true, true, false, true));
        infos.add(new FieldInfo(
                15, "LA", 11, 1
                , false, false, true, true, false, true));
        infos.add(new FieldInfo(
                16, "FR", 13, 1
                , false, false, true, true, false, true));
        infos.add(new FieldInfo(
                17, "IP", 2, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                18, "OV", 3, 1
                , false, false, true, true, false, true));
        infos.add(new FieldInfo(
                19, "VE", 3, 1
                , false, false, true, true, false, true));
        infos.add(new FieldInfo(
                20, "PM", 9, 1
                , false, false, false, false, false, true));
        infos.add(new FieldInfo(
                21, "UD", 3, 1
                , false, false, true, true, true, true));
        infos.add(new FieldInfo(
                22, "ES", 3, 1
                , false, false, true, true, false, true));
        
        infos.add(new FieldInfo(
                23, "DD", 3, 1
                , false, false, true, true, false, true));
        infos.add(new FieldInfo(
                24, "WD", 3, 1
                , false, false, true, true, false, true));
        // 13 matches the first argument of DN; inserting or removing any of the first 13 entries
        // would make this value point at a different field.
        infos.setSortno(13);
        
        // The sequence is the same as in fsearch (count, records, sort number); here the count is
        // 25.
        ByteBuffer buf = new ByteBuffer();
        buf.append(infos.size());
        for (FieldInfo info: infos.getInfos())
            buf.append(info.toByteBuffer("ISO-8859-1"));
        buf.append(infos.getSortno());
        FileOutputStream out = new FileOutputStream(new File("searchlib.config"));
        out.write(buf.array(), 0, buf.getUsed());
        out.close();
        
    }
    
    /**
     * Smallest layout: three fields, with sort number 1 selecting RQ. The resulting file holds
     * count 3, three records, then 1.
     */
    public static void token() throws Exception {
        FieldInfos infos = new FieldInfos();
        infos.add(new FieldInfo(
                0, "ID", 6, 1
                , false, false, true, true, false, true));
        infos.add(new FieldInfo(
                1, "RQ", 4, 1
                , false, false, true, true, true, true));
        infos.add(new FieldInfo(
                2, "TX", 1, 1
                , false, true, false, false, false, true));
        infos.setSortno(1);
        
        ByteBuffer buf = new ByteBuffer();
        buf.append(infos.size());
        for (FieldInfo info: infos.getInfos())
            buf.append(info.toByteBuffer("ISO-8859-1"));
        buf.append(infos.getSortno());
        FileOutputStream out = new FileOutputStream(new File("searchlib.config"));
        out.write(buf.array(), 0, buf.getUsed());
        out.close();
        
    }
    
    /**
     * Writes a 20-field layout with RQ at index 2, which setSortno(2) selects.
     */
    public static void im4() throws Exception {
        FieldInfos infos = new FieldInfos();
        infos.add(new FieldInfo(
                0, "ID", 6, 1
                , false, false, true, true, false, true));
        infos.add(new FieldInfo(
                1, "TI", 1, 1
                , false, true, false, false, false, true));
        
        infos.add(new FieldInfo(
                2, "RQ", 4, 1
                , false, false, true, true, true, true));
        infos.add(new FieldInfo(
                3, "AU", 2, 1
                , false, false, true, false, false, true));
        
        // TX carries 7 as its integer code here, while fsearch, appstore and token give TX 1.
        infos.add(new FieldInfo(
                4, "TX", 7, 1
                , false, true, false, false, false, true));
        // UR takes code 10 here, 2 in fsearch and 9 in stock_daily; codes are set per layout, not
        // fixed per name.
        infos.add(new FieldInfo(
                5, "UR", 10, 1
                , false, false, false, false, false, true));
        
        infos.add(new FieldInfo(
                6, "DM", 5, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                7, "CH", 2, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                8, "AT", 5, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                9, "LC", 5, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                10, "EM", 5, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                11, "MT", 5, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                12, "MD", 5, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                13, "DL", 5, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                14, "CC", 5, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                15, "TH", 2, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                16, "TC", 5, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                17, "AA", 5, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                18, "AL", 5, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                19, "AG", 5, 1
                , false, false, true, false, false, true));
        
        // 2 is the first argument of the RQ entry.
        infos.setSortno(2);
        
        // Serialization is the same as in fsearch; the count written is 20.
        ByteBuffer buf = new ByteBuffer();
        buf.append(infos.size());
        for (FieldInfo info: infos.getInfos())
            buf.append(info.toByteBuffer("ISO-8859-1"));
        buf.append(infos.getSortno());
        FileOutputStream out = new FileOutputStream(new File("searchlib.config"));
        out.write(buf.array(), 0, buf.getUsed());
        out.close();
    }
    
    /**
     * Writes a 15-field layout (indices 0 to 14) in which the third argument runs 1 to 15 in field
     * order, except that BN and CB swap 10 and 9.
     */
    public static void test() throws Exception {
        FieldInfos infos = new FieldInfos();
        infos.add(new FieldInfo(
                0, "TI", 1, 1
                , false, true, false, false, false, true));
        infos.add(new FieldInfo(
                1, "AU", 2, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                2, "IN", 3, 1
                , false, false, true, false, false, true));
        // RQ sits at index 3, so setSortno(3) below selects it.
        infos.add(new FieldInfo(
                3, "RQ", 4, 1
                , false, false, true, true, true, true));
        
        infos.add(new FieldInfo(
                4, "CT", 5, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                5, "ID", 6, 1
                , false, false, true, true, false, true));
        
        infos.add(new FieldInfo(
                6, "TX", 7, 1
                , false, true, false, false, false, true));
        infos.add(new FieldInfo(
                7, "BT", 8, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                8, "BN", 10, 1
                , false, false, false, false, false, true));
        infos.add(new FieldInfo(
                9, "CB", 9, 1
                , false, false, false, false, false, true));
        
        infos.add(new FieldInfo(
                10, "BY", 11, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                11, "SH", 12, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                12, "BI", 13, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                13, "BJ", 14, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                14, "BK", 15, 1
                , false, false, true, false, false, true));
        
        // Worked check: the entry with first argument 3 is RQ. test2 inserts LO at 3 and must move
        // this value to 4 to keep RQ as the sort field.
        infos.setSortno(3);
        
        ByteBuffer buf = new ByteBuffer();
        buf.append(infos.size());
        for (FieldInfo info: infos.getInfos())
            buf.append(info.toByteBuffer("ISO-8859-1"));
        buf.append(infos.getSortno());
        FileOutputStream out = new FileOutputStream(new File("searchlib.config"));
        out.write(buf.array(), 0, buf.getUsed());
        out.close();
    }
    
    /**
     * Uses the fields of test with LO inserted at index 3, giving 16 entries. Every later index
     * shifts by one, so RQ moves from 3 to 4 and the sort number follows it. This is the layout
     * main writes.
     */
    public static void test2() throws Exception {
        FieldInfos infos = new FieldInfos();
        infos.add(new FieldInfo(
                0, "TI", 1, 1
                , false, true, false, false, false, true));
        infos.add(new FieldInfo(
                1, "AU", 2, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                2, "IN", 3, 1
                , false, false, true, false, false, true));
        // LO takes code 4, the code test gives RQ. RQ below takes 3, which IN at index 2 also
        // uses, so codes can repeat within one layout.
        infos.add(new FieldInfo(
                3, "LO", 4, 1
                , false, false, true, true, false, true));
        
        infos.add(new FieldInfo(
                4, "RQ", 3, 1
                , false, false, true, true, true, true));
        infos.add(new FieldInfo(
                5, "CT", 5, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                6, "ID", 6, 1
                , false, false, true, true, false, true));
        
        infos.add(new FieldInfo(
                7, "TX", 7, 1
                , false, true, false, false, false, true));
        infos.add(new FieldInfo(
                8, "BT", 8, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                9, "BN", 10, 1
                , false, false, false, false, false, true));
        infos.add(new FieldInfo(
                10, "CB", 9, 1
                , false, false, false, false, false, true));
        
        infos.add(new FieldInfo(
                11, "BY", 11, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                12, "SH", 12, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                13, "BI", 13, 1
                , false, false, true, false, false, true));
        infos.add(new FieldInfo(
                14, "BJ", 14, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                15, "BK", 15, 1
                , false, false, true, false, false, true));
        
        // 4 names RQ here because of the LO insertion; in test the same field was 3.
        infos.setSortno(4);
        
        ByteBuffer buf = new ByteBuffer();
        buf.append(infos.size());
        for (FieldInfo info: infos.getInfos())
            buf.append(info.toByteBuffer("ISO-8859-1"));
        buf.append(infos.getSortno());
        FileOutputStream out = new FileOutputStream(new File("searchlib.config"));
        out.write(buf.array(), 0, buf.getUsed());
        out.close();
    }
    
    /**
     * Writes a 9-field layout with RQ at index 4 as the sort field. TI is added last, at index 8,
     * rather than near the front as in the other layouts that include it.
     */
    public static void stock_daily() throws Exception {
        FieldInfos infos = new FieldInfos();
        infos.add(new FieldInfo(
                0, "ID", 6, 1
                , false, false, true, true, false, true));
        // TP takes code 15 here and 2 in fsearch.
        infos.add(new FieldInfo(
                1, "TP", 15, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                2, "UR", 9, 1
                , false, false, false, false, false, true));
        infos.add(new FieldInfo(
                3, "UD", 9, 1
                , false, false, false, false, false, true));
        
        infos.add(new FieldInfo(
                4, "RQ", 4, 1
                , false, false, true, true, true, true));
        infos.add(new FieldInfo(
                5, "SO", 2, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                6, "TX", 7, 1
                , false, true, false, false, false, true));
        infos.add(new FieldInfo(
                7, "EM", 14, 1
                , false, false, true, false, false, true));
        
        infos.add(new FieldInfo(
                8, "TI", 1, 1
                , false, true, false, false, false, true));
        
        // 4 matches RQ's first argument; the count written below is 9.
        infos.setSortno(4);
        
        ByteBuffer buf = new ByteBuffer();
        buf.append(infos.size());
        for (FieldInfo info: infos.getInfos())
            buf.append(info.toByteBuffer("ISO-8859-1"));
        buf.append(infos.getSortno());
        FileOutputStream out = new FileOutputStream(new File("searchlib.config"));
        out.write(buf.array(), 0, buf.getUsed());
        out.close();
    }
    
    /**
     * Only test2 runs, so searchlib.config ends up with the 16-field layout; to produce another
     * layout, call a different method here. Every method writes the same file, so calling several
     * in a row keeps only the last one's output.
     */
    public static void main(String[] argv) throws Exception {
        test2();
        // "ok" is printed only after the file is written and closed; an exception from any step
        // propagates out of main and skips the message.
        System.out.println("ok");
    }
}
