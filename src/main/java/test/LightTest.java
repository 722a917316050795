/*
 * Runs the highlighter on a sample string and key with span tags, passing the full text length,
 * and prints the result.
 */
package test;

import com.veldania.search.core.query.highlight.HighLight;

public class LightTest{
	
	public static void main(String[] argv) throws Exception{
		String tx = "我有个iPhone和一个Adobe的adobe正版软件";
		String key = "有+iPhone+的+a*be";
		HighLight hl = new HighLight();
		System.out.println(hl.highLight(tx, key, "<span class='hl'>", "</span>", tx.length()));
	}
}
