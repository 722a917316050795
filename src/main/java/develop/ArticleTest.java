/*
 * Round-trips an Article: sets two fields, serializes it, rebuilds a second Article from those
 * bytes and prints both so they can be compared. SearchSystem.init runs before getInstance, which
 * returns the instance both Articles are built on.
 */
package develop;

import com.veldania.common.ByteBuffer;
import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.article.Article;
import com.veldania.search.core.conf.Configuration;

public class ArticleTest {
    
    public void test() throws Exception {
        Configuration cfg = new Configuration();
        
        SearchSystem.init(cfg);
        SearchSystem ss = SearchSystem.getInstance();
        
        Article a = new Article(ss);
        a.setValue("TI", "this is a title");
        a.setValue("RQ", 0);
        System.out.println(a);
        
        ByteBuffer bb = a.toByteBuffer();
        
        Article b = new Article(ss);
        // Only the first getUsed() bytes of the array are read back.
        b.fillIn(bb.array(), 0, bb.getUsed());
        
        System.out.println(b);
    }
    
    public static void main(String[] argv) throws Exception {
        ArticleTest at = new ArticleTest();
        at.test();
    }
}
