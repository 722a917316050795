/*
 * Checked exception for unclassified errors, built with a fixed default message or a
 * caller-supplied one.
 */
package com.veldania.search.core.exception;

/**
 * 不明异常
 *
 */
public class UnknowException extends Exception {

	private static final long serialVersionUID = 1287513649469116686L;

	public UnknowException() {
		super("Unknow Exception. ");
	}

	public UnknowException(String msg) {
		super(msg);
	}
}
