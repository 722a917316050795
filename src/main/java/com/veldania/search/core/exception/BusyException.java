/*
 * Checked exception signalling that the database is busy, with a fixed default message or a
 * caller-supplied one.
 */
package com.veldania.search.core.exception;

/**
 * 数据库繁忙异常
 *
 */
public class BusyException extends Exception {

	private static final long serialVersionUID = -5437181710049003011L;

	public BusyException() {
		super("DB is Busy.");
	}

	public BusyException(String msg) {
		super(msg);
	}

}
