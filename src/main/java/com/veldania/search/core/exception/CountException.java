/*
 * Checked exception for count failures, with a fixed default message or a caller-supplied one.
 */
package com.veldania.search.core.exception;

public class CountException extends Exception {

	
	private static final long serialVersionUID = 7990892896295274882L;

	public CountException() {
		super("Count Exception.");
	}

	public CountException(String msg) {
		super(msg);
	}
}
