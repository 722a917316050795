/*
 * Checked exception for an invalid operation number, with a fixed default message or a
 * caller-supplied one.
 */
package com.veldania.search.core.exception;

/**
 * 操作号不存在异常
 *
 */
public class NoOperatException extends Exception {

	private static final long serialVersionUID = 6331072496082382717L;

	public NoOperatException() {
		super("Operat NO. is Invalidation. ");
	}

	public NoOperatException(String msg) {
		super(msg);
	}
}
