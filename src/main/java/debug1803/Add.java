/*
 * Configures log4j from conf/log4j.properties, read as ISO-8859-1, then runs AddArticleDemo with a
 * count of 2000000 once, printing a finish line and pausing two seconds afterwards.
 */
package debug1803;

import com.veldania.common.util.FileUtil;

import demo.AddArticleDemo;

import org.apache.log4j.PropertyConfigurator;

public class Add {
    public static void main(String[] argv) throws Exception {
        PropertyConfigurator.configure(FileUtil.loadPropertiesFromFile("conf/log4j.properties", "ISO-8859-1"));
        AddArticleDemo demo = new AddArticleDemo();
        // The bound of 1 gives a single pass with i equal to 0; raise it to repeat the run.
        for(int i = 0; i < 1; ++i){
            int n = 2000000;
            demo.run(n);
            System.out.println("finish " + i);
            Thread.sleep(2000);
        }
    }
}
