/*
 * Copies to the output file each line of the source file that contains the keyword string as a
 * plain substring. It then prints the number of lines read, which counts all lines and not only
 * the matches.
 */
package debug1803;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class LogFilter {
    public static void main(String[] argv) throws Exception{
        if(argv.length < 3){
            System.out.println("LogFilter source.log keywords out.log");
            return;
        }
        String source = argv[0];
        String keywords = argv[1];
        String outfn = argv[2];
        int n = 0;
        
        BufferedReader r = new BufferedReader(new FileReader(new File(source)));
        FileWriter w = new FileWriter(new File(outfn));
        // readLine strips line terminators, so each copied line is written with CRLF appended.
        for(String line = r.readLine(); line != null; line = r.readLine()){
            n++;
            if(line.indexOf(keywords) >= 0){
                w.write(line);
                w.write("\r\n");
            }
        }
        r.close();
        w.close();
        System.out.println("num=" + n);
    }
}
