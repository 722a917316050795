/*
 * Loads name-sorted data files into the search system the same way as the other loader, with one
 * difference. Every article still receives a running ID, but articles numbered 100 through 299 are
 * left out of the batches, which leaves a gap in the IDs of the index. main loads the first three
 * files.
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

public class Add2 {
    
    int begin;
    int addnum;
    class FileComparator implements Comparator<File>{          
        @Override
        public int compare(File o1, File o2) {  
            return o1.getName().compareTo(o2.getName());
        }        
    }
    
    public Add2(int begin,int addnum){
        this.begin = begin;
        this.addnum = addnum;
    }
    /**
     * Instance field, so IDs continue rather than restart if feed is called again on the same
     * object.
     */
    long id = 0;
    public void feed(String path) throws Exception{
        Configuration cfg = new Configuration();
        SearchSystem.init(cfg);
        SearchSystem ss = SearchSystem.getInstance();
        
        File root = new File(path);
        File[] fs = root.listFiles();
        Arrays.sort(fs, new FileComparator());        
        List<Article> as = new ArrayList<Article>(1000);
        // The window covers indexes begin through begin+addnum-1, cut off at the number of files.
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
                // IDs 100 through 299 still use up a number, so the article added after ID 99 is
                // ID 300.
                if(!(id>=100&&id<300))                
                      as.add(a);
                // Only added articles count toward the 1000 batch size, so skipped IDs do not
                // trigger a flush.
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
            // Waits for the feed to finish before the commit so each file is committed as a whole.
            ss.waitUntilFeedOver();
            ss.commit();            
        }        
    }
    
    public static void main(String[] argv) throws Exception{
        String path = "C:\\isearch\\bin\\idx_1T80QD";
        System.out.println("AddArticleData [data_path]" );        
        
        if(argv.length > 0){
            path = argv[0]; 
        }        
        System.out.println(" data_path=" + path );
       Thread.sleep(2000);
       // begin 0 and addnum 3 load files 0, 1 and 2.
       Add2 aad = new Add2(0,3);
       aad.feed(path);
       
       
        
    }

    
}
