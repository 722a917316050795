package com.veldania.common.htmlparse;

/**
 * <p>
 * Title: 用于HTML解析后的回调Handler
 * </p>
 */
public interface Handler {
	/**
	 * 返回开始标签(元素)
	 * 
	 * @param strHtml
	 *            标签源码
	 * @param strTagName
	 *            标签名称
	 * @param nType
	 *            标签类别
	 */
	public void start(String strHtml, String strTagName, int nType);

	/**
	 * 返回结束标签(元素)
	 * 
	 * @param strHtml
	 *            标签源码
	 * @param strTagName
	 *            标签名称
	 * @param nType
	 *            标签类别
	 */
	public void end(String strHtml, String strTagName, int nType);

	/**
	 * 返回注释标签(注释)
	 * 
	 * @param strHtml
	 *            标签源码
	 * @param nType
	 *            标签类别
	 */
	public void comment(String strHtml, int nType);

	/**
	 * 返回文本
	 * 
	 * @param strText
	 *            文本
	 */
	public void text(String strText);

	/**
	 * 解析结束
	 */
	public void finish();

	/**
	 * 是否处理注释
	 * 
	 * @return 是否处理注释
	 */
	public boolean isHandleComment();

	/**
	 * 是否处理文本(非标签)
	 * 
	 * @return 是否处理文本
	 */
	public boolean isHandleText();
}
