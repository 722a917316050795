/*
 * Database I/O failure that extends IOException, so any handler catching IOException also catches
 * it.
 */
package com.veldania.search.core.exception;

import java.io.IOException;

/**
 * 数据库IO异常
 *
 */
public class DBIOException extends IOException {

	private static final long serialVersionUID = 2678843381480903234L;

	public DBIOException() {
		super("DB IO Exception. ");
	}

	public DBIOException(String msg) {
		super(msg);
	}
}
