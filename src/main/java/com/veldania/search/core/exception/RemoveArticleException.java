/*
 * Checked exception for a failed article removal, built with a fixed default message or a
 * caller-supplied one.
 */
package com.veldania.search.core.exception;

/**
 * 删除文章异常
 */
public class RemoveArticleException extends Exception {

	private static final long serialVersionUID = -1107785712866222430L;

	public RemoveArticleException() {
		super("Remove Article Error.");
	}

	public RemoveArticleException(String msg) {
		super(msg);
	}

}
