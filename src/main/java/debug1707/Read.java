/*
 * Prints every article stored in a range of data files inside one directory. main takes the
 * directory from the first argument or a built-in default and asks for file positions 0 to 19999.
 * feed initializes the search system, sorts the directory entries, opens each chosen file with an
 * SSDataReader and prints articles until next returns null. The path must name a listable
 * directory, because listFiles returns null otherwise.
 */
package debug1707;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import debug.SSDataReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Read {
    int begin;
    int addnum;
    
    /**
     * Orders files by name only, so the same begin and addnum select the same files on every run
     * over an unchanged directory.
     */
    class FileComparator implements Comparator<File>{
        @Override
        public int compare(File o1, File o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }
    
    public Read(int begin, int addnum){
        this.begin = begin;
        this.addnum = addnum;
    }
    
    public void feed(String path) throws Exception {
        Configuration cfg = new Configuration();
        SearchSystem.init(cfg);
        
        SearchSystem ss = SearchSystem.getInstance();
        
        long id = 0;
        File root = new File(path);
        File[] fs = root.listFiles();
        Arrays.sort(fs, new FileComparator());
        List<Article> as = new ArrayList<Article>(1000);
        
        // The loop stops at whichever bound comes first: with begin 0, addnum 20000 and 5 files,
        // it visits indexes 0 to 4.
        for (int i = begin; i < fs.length && i < begin + addnum; ) {
            System.out.println("[" + i + "]" + fs[i].getName());
            
            as.clear();

            // print every article stored in the data file
            SSDataReader dr = new SSDataReader(ss);
            dr.open(fs[i].getAbsolutePath());
            for(;;){
                Article a = dr.next();
                if(a == null)
                    break;
                else
                    System.out.println(a);
            }
            dr.close();
            i++;
        }
    }
    
    public static void main(String[] argv) throws Exception {
        String path = "C:\\isearch\\bin\\idx_0000RF";
        System.out.println("AddArticleData [data_path]");
        if(argv.length > 0)
            path = argv[0];
        System.out.println(" data_path=" + path);
        Thread.sleep(2000);
        
        Read aad = new Read(0, 20000);
        aad.feed(path);
    }

}
