/*
 * Counts the articles in every file of a directory without indexing them. Files are sorted by name
 * and each is read through SSDataReader to its end. The count for each file and the running total
 * are printed. The search system is initialized because the reader is built with it.
 */
package debug1706;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;
import debug.SSDataReader;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CountDocNum {
    class FileComparator implements Comparator<File>{          
        @Override
        public int compare(File o1, File o2) {  
            return o1.getName().compareTo(o2.getName());
        }        
    }
    
   
    public void feed(String path) throws Exception{
        Configuration cfg = new Configuration();
        SearchSystem.init(cfg);
        SearchSystem ss = SearchSystem.getInstance();
        // Sum of the article counts of all files read so far.
        int total = 0;
        File root = new File(path);
        File[] fs = root.listFiles();
        Arrays.sort(fs, new FileComparator());        
        
        // Unlike the loaders, there is no begin/addnum window; every file is read.
        for(int i =0;i < fs.length;i++){          
            int num = 0;        
            SSDataReader dr = new SSDataReader(ss); 
            dr.open(fs[i].getAbsolutePath());           
            while(true){            
                Article a = dr.next();
                if(a==null) break; 
                num++;               
            }
            dr.close();
           total += num;
           // For files of 400 and 250 articles this prints num:400 total:400, then num:250
           // total:650.
           System.out.println("[" + i+"]" + fs[i].getName() + "num:"+num+ " total:"+total);            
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
       CountDocNum aad = new CountDocNum();
       aad.feed(path);
       
       
        
    }

    
}
