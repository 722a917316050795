/*
 * Splits a line on a separator character while honoring double quotes, as in CSV rows. main prints
 * each field of a sample row with its index.
 */
package kis;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {
    /**
     * Returns null for null input.
     */
    public static String[] split(String str, char s) {
        if (str == null)
            return null;
        List l = new ArrayList();
        String t = "";
        boolean in = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A separator counts only outside quotes; quote characters toggle the state and are
            // dropped, so a,"b,c", splits into a, b,c and an empty last field.
            if (c == s && in == false) {
                l.add(t);
                t = "";

            } else if (c == '"') {
                if (in) {
                    in = false;
                } else {
                    in = true;
                }
            } else {
                t += c;
            }
        }
        // The final field is always added, so an empty string yields one empty field and a
        // trailing separator yields a trailing empty field.
        l.add(t);
        String[] e = new String[l.size()];
        for (int i = 0; i < l.size(); i++) {
            e[i] = (String) l.get(i);
        }
        return e;
    }

    public static void main(String[] argv) throws Exception {
        String[] ss = split(
                ",150,publish.sina.com.cn-\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\u01bb\ufffd\ufffd\ufffd ,1.06,00:13,\"17,041\",\"8,457\",113,00:07,\"8,016\",,,42.18,", ',');
        for (int i = 0; i < ss.length; i++) {
            System.out.println(i + ":" + ss[i]);
        }
    }

}
