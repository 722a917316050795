/*
 * Checked exception for a missing database; IndexThread throws it when the system has no infos.
 */
package com.veldania.search.core.exception;

/**
 * DB不存在
 *
 */
public class NoDBException extends Exception {

	private static final long serialVersionUID = -4246416487602553218L;

	public NoDBException() {
		super("There is not DB .");
	}

	public NoDBException(String msg) {
		super(msg);
	}
}
