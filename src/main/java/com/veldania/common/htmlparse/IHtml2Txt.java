/*
 * Turns HTML into its visible text. The two-argument parse scans the input once and reports text,
 * tags and comments to a Handler in document order. The one-argument parse feeds TextHandler,
 * which decodes common entities, drops script and style content, collapses whitespace and turns
 * block tags into line breaks. Tag names reach the handler lowercased.
 */
package com.veldania.common.htmlparse;

/**
 * <p>Title: HTML转文本</p>
 */
public class IHtml2Txt {
	/** 普通标签 */
	public static final int TAG = 0;
	/** 自闭合标签, 如 &lt;br/&gt; */
	public static final int EMPTY_TAG = 1;
	/** 注释, 以及 &lt;!DOCTYPE&gt;、&lt;?xml?&gt; 之类的声明 */
	public static final int COMMENT = 2;

	/**
	 * Each name sits between commas and lookups search for ",name,", so "b" cannot match inside
	 * "br".
	 */
	private static final String BLOCK_TAGS = ",br,p,div,li,tr,td,th,h1,h2,h3,h4,h5,h6,table,ul,ol,"
			+ "dl,dt,dd,hr,pre,blockquote,section,article,header,footer,title,";

	/**
	 * 返回HTML中可见的文本
	 */
	public static String parse(String html) {
		if (html == null)
			return null;
		TextHandler handler = new TextHandler();
		parse(html, handler);
		return handler.getText();
	}

	/**
	 * Walks the HTML and reports tags, comments and text to the handler in document order. The
	 * content of script and style elements is reported as text without looking for tags in it;
	 * a '<' that does not start a tag stays in the text.
	 */
	public static void parse(String html, Handler handler) {
		int len = html.length();
		int textStart = 0;
		int i = 0;
		while (i < len) {
			// Any character other than '<', or a '<' in the last position, stays in the pending
			// text run that begins at textStart.
			if (html.charAt(i) != '<' || i + 1 >= len) {
				i++;
				continue;
			}
			char next = html.charAt(i + 1);
			int stop;
			// A comment runs to the next "-->", or to the end of the input when unclosed; the text
			// before it is flushed first.
			if (html.startsWith("<!--", i)) {
				int e = html.indexOf("-->", i + 4);
				stop = e < 0 ? len : e + 3;
				text(html, textStart, i, handler);
				if (handler.isHandleComment())
					handler.comment(html.substring(i, stop), COMMENT);
			} else if (next == '!' || next == '?') {
				// Declarations such as <!DOCTYPE> or <?xml?> end at the first '>', without any
				// quote handling.
				int e = html.indexOf('>', i);
				stop = e < 0 ? len : e + 1;
				text(html, textStart, i, handler);
				if (handler.isHandleComment())
					handler.comment(html.substring(i, stop), COMMENT);
			} else {
				boolean isEnd = next == '/';
				int nameStart = isEnd ? i + 2 : i + 1;
				// A '<' or "</" not followed by a letter, as in "a < b", is left in the text by
				// moving on one character.
				if (nameStart >= len || !Character.isLetter(html.charAt(nameStart))) {
					i++;
					continue;
				}
				int e = findTagEnd(html, nameStart);
				// With no closing '>' the scan stops, and everything from textStart is then
				// reported as text after the loop.
				if (e < 0)
					break;
				stop = e + 1;
				int nameEnd = nameStart;
				// The name ends at whitespace or '/', so "<br/>" gives "br".
				while (nameEnd < e && !Character.isWhitespace(html.charAt(nameEnd))
						&& html.charAt(nameEnd) != '/')
					nameEnd++;
				String name = html.substring(nameStart, nameEnd).toLowerCase();
				String source = html.substring(i, stop);
				text(html, textStart, i, handler);
				// Any tag whose character before '>' is '/' counts as self-closing.
				if (isEnd) {
					handler.end(source, name, TAG);
				} else if (html.charAt(e - 1) == '/') {
					handler.start(source, name, EMPTY_TAG);
				} else {
					handler.start(source, name, TAG);
					// Raw content runs to the first "</script" or "</style" in any letter case.
					// That closing tag is then parsed as an ordinary end tag on the next turn. If
					// no closing tag is found, the rest of the input becomes text.
					if (name.equals("script") || name.equals("style")) {
						String closeTag = "</" + name;
						int close = stop;
						while (close < len
								&& !html.regionMatches(true, close, closeTag, 0, closeTag.length()))
							close++;
						text(html, stop, close, handler);
						stop = close;
					}
				}
			}
			// Both the scan position and the start of the next text run jump past what was just
			// reported.
			i = textStart = stop;
		}
		// Flushes the trailing text, then tells the handler that the document is over.
		text(html, textStart, len, handler);
		handler.finish();
	}

	/**
	 * Returns the index of the first '>' outside single or double quotes, so <a title="x>y"> ends
	 * at its last '>'; returns -1 when there is none.
	 */
	private static int findTagEnd(String html, int from) {
		char quote = 0;
		for (int i = from; i < html.length(); i++) {
			char c = html.charAt(i);
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '"' || c == '\'') {
				quote = c;
			} else if (c == '>') {
				return i;
			}
		}
		return -1;
	}

	private static void text(String html, int start, int end, Handler handler) {
		if (start < end && handler.isHandleText())
			handler.text(html.substring(start, end));
	}

	/**
	 * Replaces each entity that decodeEntity knows and leaves the others as written. A ';' more
	 * than ten characters past the '&' does not end an entity. So "&lt;b&gt;" gives "<b>", while
	 * "&foo;" stays.
	 */
	private static String decodeEntities(String s) {
		int amp = s.indexOf('&');
		if (amp < 0)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		int last = 0;
		for (; amp >= 0; amp = s.indexOf('&', amp + 1)) {
			int semi = s.indexOf(';', amp);
			if (semi < 0 || semi - amp > 10)
				continue;
			String decoded = decodeEntity(s.substring(amp + 1, semi));
			if (decoded == null)
				continue;
			sb.append(s, last, amp).append(decoded);
			last = semi + 1;
			// Resumes the search after the ';', so decoded text is never scanned again: "&amp;lt;"
			// gives "&lt;", not "<".
			amp = semi;
		}
		sb.append(s, last, s.length());
		return sb.toString();
	}

	/**
	 * Numeric references are decimal, or hex after "#x": "#65" and "#x41" both give "A". A number
	 * that fails to parse, or is not a valid code point, gives null. nbsp becomes a plain space.
	 */
	private static String decodeEntity(String name) {
		if (name.startsWith("#")) {
			try {
				int cp;
				if (name.startsWith("#x") || name.startsWith("#X"))
					cp = Integer.parseInt(name.substring(2), 16);
				else
					cp = Integer.parseInt(name.substring(1));
				return Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}
		if (name.equals("nbsp"))
			return " ";
		if (name.equals("lt"))
			return "<";
		if (name.equals("gt"))
			return ">";
		if (name.equals("amp"))
			return "&";
		if (name.equals("quot"))
			return "\"";
		if (name.equals("apos"))
			return "'";
		return null;
	}

	/**
	 * Collects text outside script and style elements, collapsing runs of whitespace to one
	 * space and turning block tags into line breaks.
	 */
	private static class TextHandler extends HtmlHandler {
		private StringBuilder sb = new StringBuilder();
		/**
		 * True between a script or style start tag and its end tag, so the raw content passed in
		 * as text is dropped.
		 */
		private boolean inRaw = false;

		/**
		 * Only a script or style start tag that is not self-closing enters raw mode; any other tag
		 * may break the line.
		 */
		public void start(String strHtml, String strTagName, int nType) {
			if (nType == TAG && (strTagName.equals("script") || strTagName.equals("style")))
				inRaw = true;
			else
				block(strTagName);
		}

		public void end(String strHtml, String strTagName, int nType) {
			if (strTagName.equals("script") || strTagName.equals("style"))
				inRaw = false;
			else
				block(strTagName);
		}

		public void text(String strText) {
			if (inRaw)
				return;
			String s = decodeEntities(strText);
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// Whitespace becomes one space, and only right after a non-whitespace character,
				// so leading whitespace, runs of whitespace and whitespace after a line break
				// disappear.
				if (Character.isWhitespace(c)) {
					if (sb.length() > 0 && !Character.isWhitespace(sb.charAt(sb.length() - 1)))
						sb.append(' ');
				} else {
					sb.append(c);
				}
			}
		}

		/**
		 * Removes trailing spaces, then adds one line break unless the text is empty or already
		 * ends with one, so "<p><p>" yields a single break.
		 */
		private void block(String tagName) {
			if (BLOCK_TAGS.indexOf("," + tagName + ",") < 0)
				return;
			trimTail();
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
				sb.append('\n');
		}

		private void trimTail() {
			while (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ')
				sb.setLength(sb.length() - 1);
		}

		/**
		 * Strips trailing spaces and line breaks from the builder itself, so repeated calls return
		 * the same text.
		 */
		public String getText() {
			trimTail();
			while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n')
				sb.setLength(sb.length() - 1);
			return sb.toString();
		}
	}
}
