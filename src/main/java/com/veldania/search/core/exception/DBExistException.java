/*
 * Checked exception raised when a database already exists, carrying a default or caller-supplied
 * message.
 */
package com.veldania.search.core.exception;

/**
 * 数据库存在异常
 *
 */
public class DBExistException extends Exception {

	private static final long serialVersionUID = -2588579195608233540L;

	public DBExistException() {
		super("DB is Exist. ");
	}

	public DBExistException(String msg) {
		super(msg);
	}
}
