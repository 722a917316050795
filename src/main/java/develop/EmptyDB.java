/*
 * Initializes the search system from a default Configuration, which must happen before
 * getInstance, then tells that instance to empty the server.
 */
package develop;

import com.veldania.search.core.SearchSystem;
import com.veldania.search.core.conf.Configuration;

public class EmptyDB {

    private static void emptyit() throws Exception {
        Configuration cfg = new Configuration();
        SearchSystem.init(cfg);

        SearchSystem ss = SearchSystem.getInstance();
        ss.emptyServer();
    }

    public static void main(String[] argv) throws Exception {
        emptyit();
    }

}
