/*
 * Interleaves loading and deleting on one shared SearchSystem. main initializes it once, then
 * loads file 0, deletes IDs 100 to 199, loads file 1, deletes IDs 200 to 299, and loads file 2.
 * feed reads name-sorted files, numbers articles with an ID counter that carries over between
 * calls, and sends them in batches of 1000, with a wait and commit per file. del removes articles
 * one ID at a time and stops on any ID that does not match exactly one article.
 */
package debug1706;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import com.veldania.search.core.query.Term;
import debug.SSDataReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Add3 {
    
    /**
     * Received already initialized; this class never calls init itself.
     */
    SearchSystem ss;
    
    class FileComparator implements Comparator<File>{          
        @Override
        public int compare(File o1, File o2) {  
            return o1.getName().compareTo(o2.getName());
        }        
    }
    /**
     * Kept on the instance so the three feed calls in main number articles consecutively, and the
     * ID ranges given to del refer to these numbers.
     */
    int id  =0;
    public Add3(SearchSystem ss){
        this.ss = ss;
    }
    /**
     * Same window rule as the other loaders: files begin through begin+addnum-1 of the sorted
     * list.
     */
    public void feed(String path,int begin,int addnum) throws Exception{

        
        File root = new File(path);
        File[] fs = root.listFiles();
        Arrays.sort(fs, new FileComparator());        
        List<Article> as = new ArrayList<Article>(1000);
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
            ss.waitUntilFeedOver();
            ss.commit();            
        }        
    }
    public static void del(SearchSystem ss,int begin,int end) throws Exception{        
        // The end bound is exclusive, so del(ss,100,200) deletes IDs 100 through 199, after a
        // five-second pause.
        Thread.sleep(5000);
        for(int i = begin ;i <end ;i++){
            Term term = new Term(ss, Term.Sorter.date, Term.Counter.exact);
            term.in("ID", new long[]{i});
            int a = ss.delArticle(term);
            // A count other than 1, whether 0 or several, throws, which also ends main before its
            // remaining steps.
            if(a!=1){
                throw new Exception ("del failed");
            }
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
       Configuration cfg = new Configuration();
       SearchSystem.init(cfg);
       SearchSystem ss = SearchSystem.getInstance();
       Add3 aad = new Add3(ss);
       aad.feed(path, 0,1);
       // IDs 100 to 199 can only exist here if file 0 held at least 199 articles; otherwise del
       // throws.
       del(ss,100,200);
       aad.feed(path, 1,1);
       del(ss,200,300);
       aad.feed(path, 2,1);
       
       
        
    }

    
}
