/*
 * Loads field definitions from a library config file and prints the source code that
 * FieldInfosUtil.genCode generates for them.
 */
package develop;

import com.veldania.search.core.db.struct.FieldInfos;
import com.veldania.search.core.db.struct.FieldInfosUtil;

public class GenLibConfigCode {

    public static void main(String[] argv) throws Exception {
        FieldInfos f = FieldInfosUtil.loadFromFile("C:\\isearch\\searchlib.config");
        System.out.println(FieldInfosUtil.genCode(f));
    }

}
