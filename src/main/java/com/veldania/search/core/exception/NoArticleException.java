/*
 * Checked exception for a missing article, built with a fixed default message or a given one.
 */
package com.veldania.search.core.exception;

/**
 * 文章不存在
 *
 */
public class NoArticleException extends Exception {

	private static final long serialVersionUID = -3144668093193988805L;

	public NoArticleException() {
		super("There is not Article .");
	}

	public NoArticleException(String msg) {
		super(msg);
	}
}
