/*
 * Checked exception for failure to connect to the server, carrying a default or caller-supplied
 * message.
 */
package com.veldania.search.core.exception;

/**
 * 系统链接异常
 *
 */
public class SysConnectionException extends Exception {

	private static final long serialVersionUID = 5483187789276662351L;

	public SysConnectionException() {
		super("Can not Connection Server.");
	}

	public SysConnectionException(String msg) {
		super(msg);
	}

}
