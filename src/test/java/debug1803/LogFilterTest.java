/*
 * Writes a four-line log, runs LogFilter with source, keyword and output paths, and checks that it
 * prints num=4 and writes only the two keyword lines, each ended by CRLF.
 */
package debug1803;

import static org.junit.Assert.assertEquals;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import standin.StandIn;

public class LogFilterTest {
	@Test
	public void keepsTheLinesHoldingTheKeywordWithCrlf() throws Exception {
		FileOutputStream out = new FileOutputStream("filter.src.log");
		out.write("INFO start\nWARN add failed id=3\nINFO add ok id=4\nWARN add failed id=9\n".getBytes("UTF-8"));
		out.close();
		String printed = StandIn.capture(() -> LogFilter.main(new String[] { "filter.src.log", "add failed", "filter.out.log" }));
		assertEquals("num=4", printed.trim());
		assertEquals("WARN add failed id=3\r\nWARN add failed id=9\r\n", new String(Files.readAllBytes(Paths.get("filter.out.log")), "UTF-8"));
	}
}
