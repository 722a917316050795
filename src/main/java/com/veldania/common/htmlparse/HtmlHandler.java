package com.veldania.common.htmlparse;

/**
 * <p>Title:Html回调接口实现 </p>
 */
public class HtmlHandler implements Handler {
	/**
	 * Comments are skipped by default, text is delivered; subclasses change these flags to alter
	 * what the parser reports.
	 */
	protected boolean handleComment = false;
	protected boolean handleText = true;

	public HtmlHandler() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.veldania.common.htmlparse.Handler#start(java.lang.String, java.lang.String, int)
	 */
	public void start(String strHtml, String strTagName, int nType) {
	}

	/* (non-Javadoc)
	 * @see com.veldania.common.htmlparse.Handler#end(java.lang.String, java.lang.String, int)
	 */
	public void end(String strHtml, String strTagName, int nType) {
	}

	/* (non-Javadoc)
	 * @see com.veldania.common.htmlparse.Handler#comment(java.lang.String, int)
	 */
	public void comment(String strHtml, int nType) {
	}

	/* (non-Javadoc)
	 * @see com.veldania.common.htmlparse.Handler#text(java.lang.String)
	 */
	public void text(String strText) {
	}

	/* (non-Javadoc)
	 * @see com.veldania.common.htmlparse.Handler#finish()
	 */
	public void finish() {
	}

	/* (non-Javadoc)
	 * @see com.veldania.common.htmlparse.Handler#isHandleComment()
	 */
	public boolean isHandleComment() {
		return handleComment;
	}

	/* (non-Javadoc)
	 * @see com.veldania.common.htmlparse.Handler#isHandleText()
	 */
	public boolean isHandleText() {
		return handleText;
	}
}
