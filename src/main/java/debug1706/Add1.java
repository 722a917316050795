/*
 * Loads article data files from a directory into the search system. Files are sorted by name, and
 * a window of at most addnum files starting at index begin is read one file at a time. Every
 * article gets a running ID and is submitted in batches of 1000. Each file is waited on and
 * committed before the next one is read.
 */
package debug1706;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import debug.SSDataReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Add1 {
    
    /**
     * Index, in the name-sorted file list, of the first file to load.
     */
    int begin;
    /**
     * Maximum number of files to load; the loop also stops at the end of the list.
     */
    int addnum;
    /**
     * Orders files by plain string comparison of their names, so begin selects the same files on
     * every run; for example "d10" sorts before "d2".
     */
    class FileComparator implements Comparator<File>{          
        @Override
        public int compare(File o1, File o2) {  
            return o1.getName().compareTo(o2.getName());
        }        
    }
    
    public Add1(int begin,int addnum){
        this.begin = begin;
        this.addnum = addnum;
    }  
    public void feed(String path) throws Exception{
        Configuration cfg = new Configuration();
        SearchSystem.init(cfg);
        SearchSystem ss = SearchSystem.getInstance();
        // Pre-incremented before use, so the first article gets ID 1, and numbering carries on
        // across files instead of restarting.
        long id = 0;
        File root = new File(path);
        File[] fs = root.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (fs == null)
            throw new Exception(path + " is not a directory");
        Arrays.sort(fs, new FileComparator());        
        List<Article> as = new ArrayList<Article>(1000);
        // With begin=0 and addnum=3000, files 0 through 2999 are loaded, or fewer if the directory
        // holds fewer.
        for(int i =begin;i < fs.length && i<begin+addnum;i++){
            System.out.println("[" + i+"]" + fs[i].getName());
            as.clear();
            SSDataReader dr = new SSDataReader(ss); 
            dr.open(fs[i].getAbsolutePath());           
            while(true){            
                Article a = dr.next();
                if(a==null) break;
                id ++;
                a.setValue("ID", id);
                as.add(a);
                // Flushes a full batch; a file of 2500 articles is sent as 1000, 1000, then 500
                // after the loop.
                if(as.size()==1000){
                    ss.addArticle(as);
                    as.clear();
                }
            }
            dr.close();
            if(as.size()>0){
                ss.addArticle(as);
                as.clear();
            }
            // Feeding must finish before the commit, so each file is committed before the next
            // file is opened.
            ss.waitUntilFeedOver();
            ss.commit();            
        }
        
        
    }
    
    public static void main(String[] argv) throws Exception{
        String path = "C:\\isearch\\bin\\idx_0000RF";
        System.out.println("AddArticleData [data_path]" );        
        
        if(argv.length > 0){
            path = argv[0]; 
        }        
        System.out.println(" data_path=" + path );

        
        
       Thread.sleep(2000);
       Add1 aad = new Add1(0,3000);
       aad.feed(path);
       
       
        
    }

    
}
