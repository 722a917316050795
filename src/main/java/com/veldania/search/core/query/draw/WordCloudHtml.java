/*
 * Builds an HTML div of the hits' words, each as a plain span or as a link. Each word's font size
 * scales between MIN_FONT and MAX_FONT pixels in proportion to its docnum over the largest docnum
 * among the hits. Word text and the href are entity-escaped, and the word inside the link is
 * URL-encoded before that escaping.
 */
package com.veldania.search.core.query.draw;

import com.veldania.search.core.query.DmkWord;
import com.veldania.search.core.query.WordCloudHits;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Renders word cloud hits as an HTML fragment, font size growing with the word's docnum.
 */
public class WordCloudHtml {

	private static final int	MIN_FONT	= 12;

	private static final int	MAX_FONT	= 36;

	WordCloudHits				hits;

	public WordCloudHtml(WordCloudHits hits) {
		this.hits = hits;
	}

	/**
	 * With a non-null url each word links to url followed by the URL-encoded word; with null it is
	 * a plain span.
	 */
	public String toHTML(String url) {
		// max stays 0 when there are no words or no docnum above zero, and then every word gets
		// MIN_FONT instead of a division by zero.
		int max = 0;
		for (int i = 0; i < hits.getWordnum(); i++)
			max = Math.max(max, hits.getWord(i).getDocnum());

		StringBuffer strb = new StringBuffer("<div class=\"wordcloud\">\n");
		for (int i = 0; i < hits.getWordnum(); i++) {
			DmkWord w = hits.getWord(i);
			// Integer scaling over 24 steps, widened to long before the multiply. With max 100, a
			// docnum of 50 gives 12 + 24*50/100 = 24 px and a docnum of 100 gives 36 px.
			int font = max > 0 ? MIN_FONT + (int) ((long) (MAX_FONT - MIN_FONT) * w.getDocnum() / max) : MIN_FONT;
			String style = " style=\"font-size:" + font + "px\">";
			if (url == null)
				strb.append("<span").append(style).append(escape(w.getWord())).append("</span>\n");
			else
				strb.append("<a href=\"").append(escape(url + encode(w.getWord()))).append('"').append(style)
						.append(escape(w.getWord())).append("</a>\n");
		}
		return strb.append("</div>").toString();
	}

	/**
	 * Replaces the five characters that carry meaning in HTML text and quoted attributes with
	 * entities.
	 */
	private static String escape(String s) {
		StringBuffer strb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': strb.append("&amp;"); break;
			case '<': strb.append("&lt;"); break;
			case '>': strb.append("&gt;"); break;
			case '"': strb.append("&quot;"); break;
			case '\'': strb.append("&#39;"); break;
			default: strb.append(c);
			}
		}
		return strb.toString();
	}

	private static String encode(String s) {
		try {
			// Every Java platform must support UTF-8, so the catch only wraps the checked
			// exception. URLEncoder writes a space as '+'.
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
